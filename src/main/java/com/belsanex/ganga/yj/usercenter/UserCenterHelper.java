/*
 * Central helper for the user center. A lazily created singleton holds the default and current
 * user sessions and sends user-info, encrypted and unbind-phone requests through HttpRequester,
 * each with its own response callback. Static parts detect the ROM from the manufacturer and
 * system properties, check and request the floating-window permission, run AES-CBC and MD5,
 * resolve resources by name and copy streams. The resource getters store the application context
 * in a static field that getResourceId reads, so one of them must run before getResourceId. The
 * static dialog field keeps showConfirmDialog from stacking its prompts.
 */
package com.belsanex.ganga.yj.usercenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.yj.pay.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UserCenterHelper
{
  /**
   * Created by the first getInstance call and reused by every later one.
   */
  private static UserCenterHelper instance;
  /**
   * Application context set by the get*Res helpers and findViewByName and read by getResourceId;
   * it stays null until one of them runs.
   */
  public static Context context;
  /**
   * Last prompt built by showConfirmDialog, dismissed if still showing before a new one replaces
   * it.
   */
  public static Dialog dialog;
  /**
   * Working session that setLoginType writes into; SaveUserInfoCallback copies it into userSession
   * when the server returns code 0.
   */
  public UserSession defaultSession = new UserSession(this);
  /**
   * Null until something assigns it, yet saveUserInfo and SaveUserInfoCallback read it, so it must
   * be set before either runs.
   */
  public UserSession userSession = null;
  
  public static UserCenterHelper getInstance()
  {
    if (instance == null) {
      instance = new UserCenterHelper();
    }
    return instance;
  }
  
  public final void requestUserInfo(Activity activity, ResultCallback callback)
  {
    RequestParams params = new RequestParams();
    params.add("getUserInfo", 2);
    new HttpRequester().send(activity, 2, params, ApiConstants.USER_INFO_URL, ApiConstants.USER_INFO_KEY, new GetUserInfoCallback(this, callback));
  }
  
  public final void submitEncryptedRequest(Context context, int thirdValue, String firstValue, String secondValue, ResultCallback callback)
  {
    RequestParams params = new RequestParams();
    // The first two values travel only as uppercase MD5 hex, while the plain second value is
    // handed to EncryptedRequestCallback.
    params.add(md5Hex(firstValue), 2);
    params.add(md5Hex(secondValue), 2);
    params.add(thirdValue);
    new HttpRequester().send(context, 2, params, ApiConstants.ENCRYPTED_URL, ApiConstants.ENCRYPTED_KEY, new EncryptedRequestCallback(this, secondValue, callback));
  }
  
  public final void saveUserInfo()
  {
    // Copies each userSession field into the static UserInfo store.
    UserInfo.setNickName(this.userSession.nickName);
    UserInfo.setRegState(this.userSession.regState);
    UserInfo.setSex(this.userSession.sex);
    UserInfo.setAge(this.userSession.age);
    UserInfo.setEmail(this.userSession.email);
    UserInfo.setPhoneNum(this.userSession.phoneNum);
    UserInfo.setUserName(this.userSession.userName);
    UserInfo.setRegType(this.userSession.regType);
  }
  
  public final synchronized void checkUnbindPhone(Activity activity, String phone, ResultCallback callback)
  {
    UnbindPhoneRequest request = new UnbindPhoneRequest(ApiConstants.UNBIND_URL, phone);
    // The phone is wrapped in UnbindPhoneRequest, and UnbindPhoneCallback turns the answer into a
    // JSON string for the callback.
    new HttpRequester().send(activity, 2, request, ApiConstants.UNBIND_URL, ApiConstants.UNBIND_KEY, new UnbindPhoneCallback(this, callback));
  }
  
  public final void setLoginType(int loginType)
  {
    // Goes into the working session's regState and reaches userSession only after a successful
    // save.
    this.defaultSession.regState = loginType;
  }
  
  /**
   * Calls the hidden AppOpsManager.checkOp(op, uid, package) by reflection; mode 0 (MODE_ALLOWED)
   * gives true, while any other mode, any error or an API level below 19 gives false.
   */
  @TargetApi(19)
  public static boolean checkOpAllowed(Context context, int op)
  {
    boolean allowed = false;
    if (Build.VERSION.SDK_INT >= 19) {
      try
      {
        Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
        int mode = ((Integer)method.invoke(context.getSystemService(Context.APP_OPS_SERVICE), new Object[] { Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName() })).intValue();
        if (mode == 0) {
          allowed = true;
        }
        return allowed;
      }
      catch (Exception e)
      {
        Logger.log(Log.getStackTraceString(e));
        return false;
      }
    }
    Logger.log("Below API 19 cannot invoke!");
    return false;
  }
  
  public static boolean isOverlayAllowed(Context context)
  {
    if (Build.VERSION.SDK_INT >= 19) {
      return SaveUserInfoCallback.checkOpAllowed(context, 24);
    }
    // Below API 19 the permission is taken as granted.
    return true;
  }
  
  public static boolean checkOverlayPermission(Context context)
  {
    Logger.log("commonROMPermissionCheck===");
    boolean allowed;
    if (isFlyme())
    {
      allowed = isOverlayAllowed(context);
    }
    else
    {
      // Defaults to true, so below API 23, or when the reflective canDrawOverlays call fails, the
      // check reports allowed.
      Boolean canDraw = Boolean.TRUE;
      if (Build.VERSION.SDK_INT >= 23) {
        try
        {
          Method method = Settings.class.getDeclaredMethod("canDrawOverlays", new Class[] { Context.class });
          Logger.log("commonROMPermissionCheck canDrawOverlays===  " + method);
          canDraw = (Boolean)method.invoke(null, new Object[] { context });
          Logger.log("commonROMPermissionCheck result===  " + canDraw);
        }
        catch (Exception e)
        {
          Logger.log(Log.getStackTraceString(e));
        }
      }
      allowed = canDraw.booleanValue();
    }
    return allowed;
  }
  
  public static boolean checkOpAllowedByName(Context context, String op)
  {
    boolean allowed = false;
    try
    {
      Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
      if (appOps == null)
      {
        allowed = false;
      }
      else
      {
        Method method = appOps.getClass().getMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
        // Integer.valueOf parses the string op, so "24" becomes 24; unlike checkOpAllowed, this
        // looks the method up on the service's runtime class and has no API-level guard.
        allowed = (method != null) && (((Integer)method.invoke(appOps, new Object[] { Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName() })).intValue() == 0);
      }
    }
    catch (Exception e) {}
    // any failure counts as not allowed
    return allowed;
  }
  
  public static boolean checkFloatWindowPermission(Context context)
  {
    // Starts as true, so on MIUI, Huawei, Qihoo or Oppo below API 19 the ROM step reports granted
    // without any check.
    boolean allowed = true;
    Logger.log("checkFloatviewPermission Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
    // 24 is the app-op code of the system alert window
    if (Build.VERSION.SDK_INT < 23)
    {
      if (isMiui())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          allowed = UnbindPhoneCallback.checkOpAllowed(context, 24);
        }
      }
      else if (isFlyme())
      {
        allowed = isOverlayAllowed(context);
      }
      else if (isHuawei())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          allowed = checkOpAllowed(context, 24);
        }
      }
      else if (isQihoo())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          allowed = UserCenterHelper.checkOpAllowed(context, 24);
        }
      }
      else if (isOppo())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          allowed = UserCenterHelper.checkOpAllowed(context, 24);
        }
      }
      else
      {
        allowed = false;
      }
    }
    else
    {
      allowed = false;
    }
    // A false from the ROM step is checked again by canDrawOverlays (or the Flyme AppOps check)
    // and then by the string-op AppOps check, so a single true from any step wins.
    if (!allowed)
    {
      allowed = checkOverlayPermission(context);
      if (!allowed) {
        allowed = checkOpAllowedByName(context, "24");
      }
    }
    return allowed;
  }
  
  public static boolean requestFloatWindowPermission(Activity activity)
  {
    // Shows the shared confirm dialog with ActivityPermissionListener; it returns false only for a
    // null activity.
    return showConfirmDialog(activity, new ActivityPermissionListener(activity));
  }
  
  // Opens the system screen where the overlay permission can be granted.
  public static void openOverlaySettings(Context context)
    throws NoSuchFieldException, IllegalAccessException
  {
    Logger.log("commonROMPermissionApplyInternal=== " + context);
    if (context != null)
    {
      // The action is read from Settings by reflection, so a platform without the field throws
      // NoSuchFieldException to the caller.
      Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
      Intent intent = new Intent(field.get(null).toString());
      if (Build.VERSION.SDK_INT < 26) {
        intent.setData(Uri.parse("package:" + context.getPackageName()));
      }
      // NEW_TASK lets the activity start from a non-Activity context such as the application
      // context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
  
  public static boolean showConfirmDialog(Context context, ConfirmResultCallback callback)
  {
    // Returns false only when context is null; otherwise the dialog is shown and true is returned,
    // whatever the user later chooses.
    boolean shown = false;
    Logger.log("showConfirmDialog===111");
    if (context == null)
    {
      Logger.log("showConfirmDialog context=== " + context);
      return shown;
    }
    Logger.log("showConfirmDialog===222");
    Logger.log("dialog : " + dialog);
    // An earlier prompt still on screen is dismissed before the static field is overwritten, so
    // only the newest prompt stays visible.
    if ((dialog != null) && (dialog.isShowing()))
    {
      dialog.dismiss();
    }
    dialog = new AlertDialog.Builder(context).setCancelable(true).setTitle("").setMessage("您的手机没有授予悬浮窗权限，请开启后再试").setPositiveButton("现在去开启", new ConfirmClickListener(callback)).setNegativeButton("暂不开启", new CancelConfirmClickListener(callback)).create();
    dialog.show();
    shown = true;
    return shown;
  }
  
  public static double getEmuiVersion()
  {
    double version;
    try
    {
      String property = getSystemProperty("ro.build.version.emui");
      // Takes the text after the first underscore, so "EmotionUI_4.1" gives 4.1; with no
      // underscore, indexOf gives -1 and the whole value is parsed, and a missing or unparsable
      // property falls back to 4.0.
      int separator = property.indexOf("_");
      version = Double.parseDouble(property.substring(separator + 1));
      return version;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      version = 4.0D;
    }
    return version;
  }
  
  public static String getSystemProperty(String name)
  {
    BufferedReader reader = null;
    Process process = null;
    try
    {
      // Runs the getprop shell command and returns only its first output line; an IOException
      // yields null, and the finally block closes the reader and destroys the process on both
      // paths.
      process = Runtime.getRuntime().exec("getprop " + name);
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
      String line = reader.readLine();
      reader.close();
      return line;
    }
    catch (IOException e)
    {
      Log.e("RomUtils", "Unable to read sysprop " + name, e);
      return null;
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (IOException e)
        {
          Log.e("RomUtils", "Exception while closing InputStream", e);
        }
      }
      if (process != null) {
        process.destroy();
      }
    }
  }
  
  public static boolean isHuawei()
  {
    // Case-sensitive match on the manufacturer string.
    return Build.MANUFACTURER.contains("HUAWEI");
  }
  
  public static boolean isMiui()
  {
    return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
  }
  
  public static boolean isFlyme()
  {
    String displayId = getSystemProperty("ro.build.display.id");
    // Matches "flyme" in any letter case within the display id; a missing or empty property gives
    // false.
    return (!TextUtils.isEmpty(displayId)) && ((displayId.contains("flyme")) || (displayId.toLowerCase().contains("flyme")));
  }
  
  public static boolean isQihoo()
  {
    // Either brand string in the manufacturer matches, case-sensitively.
    return (Build.MANUFACTURER.contains("QiKU")) || (Build.MANUFACTURER.contains("360"));
  }
  
  public static boolean isOppo()
  {
    return (Build.MANUFACTURER.contains("OPPO")) || (Build.MANUFACTURER.contains("oppo"));
  }
  
  public static byte[] aesEncrypt(byte[] data, byte[] key)
  {
    try
    {
      // the first 16 key bytes are the IV, the next 16 the AES key
      byte[] iv = new byte[16];
      byte[] aesKey = new byte[16];
      // Only key bytes 0 to 31 are used; a non-empty key shorter than 32 bytes makes key[i + 16]
      // throw ArrayIndexOutOfBoundsException, which none of the catches below handles.
      for (int i = 0; (i < 16) && (i < key.length); i++)
      {
        iv[i] = key[i];
        aesKey[i] = key[(i + 16)];
      }
      IvParameterSpec ivSpec = new IvParameterSpec(iv);
      SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
      // The catches below only print the error, so a null result stands for any cryptographic
      // failure.
      return cipher.doFinal(data);
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchPaddingException e)
    {
      e.printStackTrace();
    }
    catch (InvalidKeyException e)
    {
      e.printStackTrace();
    }
    catch (IllegalBlockSizeException e)
    {
      e.printStackTrace();
    }
    catch (BadPaddingException e)
    {
      e.printStackTrace();
    }
    catch (InvalidAlgorithmParameterException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static byte[] aesDecrypt(byte[] data, byte[] key)
  {
    try
    {
      // the first 16 key bytes are the IV, the next 16 the AES key
      byte[] iv = new byte[16];
      byte[] aesKey = new byte[16];
      // Splits the key exactly as aesEncrypt does, so the same 32-byte key reverses it; a wrong
      // key or corrupt data normally fails on padding and returns null.
      for (int i = 0; (i < 16) && (i < key.length); i++)
      {
        iv[i] = key[i];
        aesKey[i] = key[(i + 16)];
      }
      IvParameterSpec ivSpec = new IvParameterSpec(iv);
      SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      return cipher.doFinal(data);
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    catch (NoSuchPaddingException e)
    {
      e.printStackTrace();
    }
    catch (InvalidKeyException e)
    {
      e.printStackTrace();
    }
    catch (IllegalBlockSizeException e)
    {
      e.printStackTrace();
    }
    catch (BadPaddingException e)
    {
      e.printStackTrace();
    }
    catch (InvalidAlgorithmParameterException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static byte[] aesEncrypt(byte[] data, String key)
  {
    // String.getBytes uses the platform default charset, so for non-ASCII keys the key bytes
    // depend on that charset.
    return aesEncrypt(data, key.getBytes());
  }
  
  public static byte[] aesDecrypt(byte[] data, String key)
  {
    return aesDecrypt(data, key.getBytes());
  }
  
  public static String md5Hex(String value)
  {
    char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    try
    {
      // A null value throws inside the try, which makes the method return null.
      byte[] bytes = value.getBytes();
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(bytes);
      bytes = digest.digest();
      int length = bytes.length;
      int pos = 0;
      char[] hexChars = new char[length * 2];
      for (int i = 0; i < length; i++)
      {
        int b = bytes[i];
        int next = pos + 1;
        // Shift binds tighter than &, so this picks the high nibble, and the mask keeps a
        // sign-extended negative byte in range: 0xAF (int -81) gives "A" here and "F" next, so the
        // 16-byte digest yields 32 characters.
        hexChars[pos] = hexDigits[(0xF & b >>> 4)];
        pos = next + 1;
        hexChars[next] = hexDigits[(b & 0xF)];
      }
      return new String(hexChars);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static int getResourceId(String type, String name)
  {
    // Looks the name up in this app's package through the static context; it returns 0 when
    // nothing matches and throws if no helper has set the context yet.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
  
  public static String getStringRes(Context context, String name)
  {
    // getString throws Resources.NotFoundException when the name is unknown, because the id is
    // then 0.
    UserCenterHelper.context = context.getApplicationContext();
    return context.getResources().getString(getResourceId("string", name));
  }
  
  public static View findViewByName(Context context, View view, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    return view.findViewById(getResourceId("id", name));
  }
  
  public static int getColorRes(Context context, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    // Like the other get*Res helpers, it returns the raw id (0 for an unknown name) rather than
    // the resolved value.
    return getResourceId("color", name);
  }
  
  public static int getDrawableRes(Context context, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    return getResourceId("drawable", name);
  }
  
  public static int getStyleRes(Context context, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    return getResourceId("style", name);
  }
  
  public static int getLayoutRes(Context context, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    return getResourceId("layout", name);
  }
  
  public static int getIdRes(Context context, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    return getResourceId("id", name);
  }
  
  public static int getArrayRes(Context context, String name)
  {
    UserCenterHelper.context = context.getApplicationContext();
    return getResourceId("array", name);
  }
  
  // A negative length copies until the end of the stream.
  public static void copyStream(InputStream in, long length, OutputStream out, int bufferSize, ProgressListener listener)
    throws IOException
  {
    // A non-positive buffer size becomes 4096, and a positive length below the buffer size shrinks
    // the buffer to that length, so length 100 gives a 100-byte buffer.
    if (length == 0L) {
      return;
    }
    if (bufferSize <= 0) {
      bufferSize = 4096;
    }
    if ((length > 0L) && (length < bufferSize)) {
      bufferSize = (int)length;
    }
    byte[] buffer = new byte[bufferSize];
    if (length < 0L)
    {
      // Unbounded mode ends only when read returns -1; zero-byte reads are skipped, and the
      // listener gets each chunk size.
      for (;;)
      {
        int count = in.read(buffer, 0, bufferSize);
        if (count < 0) {
          return;
        }
        if (count > 0)
        {
          out.write(buffer, 0, count);
          if (listener != null) {
            listener.onProgress(count);
          }
        }
      }
    }
    long remaining = length;
    while (remaining > 0L)
    {
      // Never asks for more than what is left, so exactly length bytes are consumed; an early end
      // of stream throws.
      int count = in.read(buffer, 0, Math.min((int)remaining, bufferSize));
      if (count < 0) {
        throw new IOException("unexpected end of stream");
      }
      if (count > 0)
      {
        out.write(buffer, 0, count);
        if (listener != null) {
          listener.onProgress(count);
        }
        remaining -= count;
      }
    }
  }
  
  public static void copyStream(InputStream in, OutputStream out, int bufferSize, ProgressListener listener)
    throws IOException
  {
    // Passes length -1, which copies until the end of the stream.
    copyStream(in, -1L, out, bufferSize, listener);
  }
  
  // A negative length reads until the end of the stream.
  public static byte[] readStream(InputStream in, int length, int bufferSize, ProgressListener listener)
    throws IOException
  {
    byte[] bytes;
    if (length == 0)
    {
      bytes = new byte[0];
    }
    else if (length > 0)
    {
      // Reads until the buffer of exactly length bytes is full; the listener receives every read
      // count, including zero.
      bytes = new byte[length];
      int offset = 0;
      while (offset < length)
      {
        int count = in.read(bytes, offset, length - offset);
        if (count < 0) {
          throw new IOException("unpected end of stream");
        }
        offset += count;
        if (listener != null) {
          listener.onProgress(count);
        }
      }
    }
    else
    {
      // Unknown length: everything is collected in memory through copyStream, and closing a
      // ByteArrayOutputStream keeps its contents, so toByteArray still works after the finally.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try
      {
        copyStream(in, -1L, out, bufferSize, listener);
      }
      finally
      {
        out.close();
      }
      bytes = out.toByteArray();
    }
    return bytes;
  }
}
