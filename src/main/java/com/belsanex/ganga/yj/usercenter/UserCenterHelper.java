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
  private static UserCenterHelper instance;
  public static Context context;
  public static Dialog dialog;
  public UserSession defaultSession = new UserSession(this);
  public UserSession userSession = null;
  
  public static UserCenterHelper getInstance()
  {
    if (instance == null) {
      instance = new UserCenterHelper();
    }
    return instance;
  }
  
  public final void requestUserInfo(Activity paramActivity, ResultCallback paramResultCallback)
  {
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.add("getUserInfo", 2);
    new HttpRequester().send(paramActivity, 2, localRequestParams, ApiConstants.USER_INFO_URL, ApiConstants.USER_INFO_KEY, new GetUserInfoCallback(this, paramResultCallback));
  }
  
  public final void submitEncryptedRequest(Context paramContext, int paramInt, String paramFirstValue, String paramSecondValue, ResultCallback paramResultCallback)
  {
    RequestParams localRequestParams = new RequestParams();
    localRequestParams.add(md5Hex(paramFirstValue), 2);
    localRequestParams.add(md5Hex(paramSecondValue), 2);
    localRequestParams.add(paramInt);
    new HttpRequester().send(paramContext, 2, localRequestParams, ApiConstants.ENCRYPTED_URL, ApiConstants.ENCRYPTED_KEY, new EncryptedRequestCallback(this, paramSecondValue, paramResultCallback));
  }
  
  public final void saveUserInfo()
  {
    UserInfo.setNickName(this.userSession.nickName);
    UserInfo.setRegState(this.userSession.regState);
    UserInfo.setSex(this.userSession.sex);
    UserInfo.setAge(this.userSession.age);
    UserInfo.setEmail(this.userSession.email);
    UserInfo.setPhoneNum(this.userSession.phoneNum);
    UserInfo.setUserName(this.userSession.userName);
    UserInfo.setRegType(this.userSession.regType);
  }
  
  public final synchronized void checkUnbindPhone(Activity paramActivity, String paramString, ResultCallback paramResultCallback)
  {
    UnbindPhoneRequest localUnbindPhoneRequest = new UnbindPhoneRequest(ApiConstants.UNBIND_URL, paramString);
    new HttpRequester().send(paramActivity, 2, localUnbindPhoneRequest, ApiConstants.UNBIND_URL, ApiConstants.UNBIND_KEY, new UnbindPhoneCallback(this, paramResultCallback));
  }
  
  public final void setLoginType(int paramInt)
  {
    this.defaultSession.regState = paramInt;
  }
  
  @TargetApi(19)
  public static boolean checkOpAllowed(Context paramContext, int paramInt)
  {
    boolean bool = false;
    if (Build.VERSION.SDK_INT >= 19) {
      try
      {
        Method localMethod = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
        int i = ((Integer)localMethod.invoke((AppOpsManager)paramContext.getSystemService("appops"), new Object[] { Integer.valueOf(paramInt), Integer.valueOf(Binder.getCallingUid()), paramContext.getPackageName() })).intValue();
        if (i == 0) {
          bool = true;
        }
        return bool;
      }
      catch (Exception localException)
      {
        Logger.log(Log.getStackTraceString(localException));
        return false;
      }
    }
    Logger.log("Below API 19 cannot invoke!");
    return false;
  }
  
  public static boolean isOverlayAllowed(Context paramContext)
  {
    if (Build.VERSION.SDK_INT >= 19) {
      return SaveUserInfoCallback.checkOpAllowed(paramContext, 24);
    }
    return true;
  }
  
  public static boolean checkOverlayPermission(Context paramContext)
  {
    Logger.log("commonROMPermissionCheck===");
    boolean bool;
    if (isFlyme())
    {
      bool = isOverlayAllowed(paramContext);
    }
    else
    {
      Boolean localResult = Boolean.valueOf(true);
      if (Build.VERSION.SDK_INT >= 23) {
        try
        {
          Method localMethod = Settings.class.getDeclaredMethod("canDrawOverlays", new Class[] { Context.class });
          Logger.log("commonROMPermissionCheck canDrawOverlays===  " + localMethod);
          localResult = (Boolean)localMethod.invoke(null, new Object[] { paramContext });
          Logger.log("commonROMPermissionCheck result===  " + localResult);
        }
        catch (Exception localException)
        {
          Logger.log(Log.getStackTraceString(localException));
        }
      }
      bool = localResult.booleanValue();
    }
    return bool;
  }
  
  public static boolean checkOpAllowedByName(Context paramContext, String paramString)
  {
    boolean bool = false;
    try
    {
      Object localService = paramContext.getSystemService("appops");
      if (localService == null)
      {
        bool = false;
      }
      else
      {
        Method localMethod = localService.getClass().getMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
        bool = (localMethod != null) && (((Integer)localMethod.invoke(localService, new Object[] { Integer.valueOf(paramString), Integer.valueOf(Binder.getCallingUid()), paramContext.getPackageName() })).intValue() == 0);
      }
    }
    catch (Exception localException) {}
    // any failure counts as not allowed
    return bool;
  }
  
  public static boolean checkFloatWindowPermission(Context paramContext)
  {
    boolean bool = true;
    Logger.log("checkFloatviewPermission Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
    // 24 is the app-op code of the system alert window
    if (Build.VERSION.SDK_INT < 23)
    {
      if (isMiui())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          bool = UnbindPhoneCallback.checkOpAllowed(paramContext, 24);
        }
      }
      else if (isFlyme())
      {
        bool = isOverlayAllowed(paramContext);
      }
      else if (isHuawei())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          bool = checkOpAllowed(paramContext, 24);
        }
      }
      else if (isQihoo())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          bool = UserCenterHelper.checkOpAllowed(paramContext, 24);
        }
      }
      else if (isOppo())
      {
        if (Build.VERSION.SDK_INT >= 19) {
          bool = UserCenterHelper.checkOpAllowed(paramContext, 24);
        }
      }
      else
      {
        bool = false;
      }
    }
    else
    {
      bool = false;
    }
    if (!bool)
    {
      bool = checkOverlayPermission(paramContext);
      if (!bool) {
        bool = checkOpAllowedByName(paramContext, "24");
      }
    }
    return bool;
  }
  
  public static boolean requestFloatWindowPermission(Activity paramActivity)
  {
    return showConfirmDialog(paramActivity, new ActivityPermissionListener(paramActivity));
  }
  
  // Opens the system screen where the overlay permission can be granted.
  public static void openOverlaySettings(Context paramContext)
    throws NoSuchFieldException, IllegalAccessException
  {
    Logger.log("commonROMPermissionApplyInternal=== " + paramContext);
    if (paramContext != null)
    {
      Field localField = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
      Intent localIntent = new Intent(localField.get(null).toString());
      if (Build.VERSION.SDK_INT < 26) {
        localIntent.setData(Uri.parse("package:" + paramContext.getPackageName()));
      }
      // FLAG_ACTIVITY_NEW_TASK
      localIntent.setFlags(268435456);
      paramContext.startActivity(localIntent);
    }
  }
  
  public static boolean showConfirmDialog(Context paramContext, ConfirmResultCallback paramConfirmResultCallback)
  {
    boolean bool = false;
    Logger.log("showConfirmDialog===111");
    if (paramContext == null)
    {
      Logger.log("showConfirmDialog context=== " + paramContext);
      return bool;
    }
    Logger.log("showConfirmDialog===222");
    Logger.log("dialog : " + dialog);
    if ((dialog != null) && (dialog.isShowing()))
    {
      dialog.dismiss();
    }
    dialog = new AlertDialog.Builder(paramContext).setCancelable(true).setTitle("").setMessage("您的手机没有授予悬浮窗权限，请开启后再试").setPositiveButton("现在去开启", new ConfirmClickListener(paramConfirmResultCallback)).setNegativeButton("暂不开启", new CancelConfirmClickListener(paramConfirmResultCallback)).create();
    dialog.show();
    bool = true;
    return bool;
  }
  
  public static double getEmuiVersion()
  {
    double d;
    try
    {
      String str = getSystemProperty("ro.build.version.emui");
      int i = str.indexOf("_");
      d = Double.parseDouble(str.substring(i + 1));
      return d;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      d = 4.0D;
    }
    return d;
  }
  
  public static String getSystemProperty(String paramString)
  {
    BufferedReader localBufferedReader = null;
    Process localProcess = null;
    try
    {
      localProcess = Runtime.getRuntime().exec("getprop " + paramString);
      localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()), 1024);
      String str = localBufferedReader.readLine();
      localBufferedReader.close();
      return str;
    }
    catch (IOException localIOException)
    {
      Log.e("RomUtils", "Unable to read sysprop " + paramString, localIOException);
      return null;
    }
    finally
    {
      if (localBufferedReader != null) {
        try
        {
          localBufferedReader.close();
        }
        catch (IOException localCloseException)
        {
          Log.e("RomUtils", "Exception while closing InputStream", localCloseException);
        }
      }
      if (localProcess != null) {
        localProcess.destroy();
      }
    }
  }
  
  public static boolean isHuawei()
  {
    return Build.MANUFACTURER.contains("HUAWEI");
  }
  
  public static boolean isMiui()
  {
    return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
  }
  
  public static boolean isFlyme()
  {
    String str = getSystemProperty("ro.build.display.id");
    return (!TextUtils.isEmpty(str)) && ((str.contains("flyme")) || (str.toLowerCase().contains("flyme")));
  }
  
  public static boolean isQihoo()
  {
    return (Build.MANUFACTURER.contains("QiKU")) || (Build.MANUFACTURER.contains("360"));
  }
  
  public static boolean isOppo()
  {
    return (Build.MANUFACTURER.contains("OPPO")) || (Build.MANUFACTURER.contains("oppo"));
  }
  
  public static byte[] aesEncrypt(byte[] paramData, byte[] paramKey)
  {
    try
    {
      // the first 16 key bytes are the IV, the next 16 the AES key
      byte[] localIv = new byte[16];
      byte[] localKey = new byte[16];
      for (int i = 0; (i < 16) && (i < paramKey.length); i++)
      {
        localIv[i] = paramKey[i];
        localKey[i] = paramKey[(i + 16)];
      }
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(localIv);
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(localKey, "AES");
      Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      localCipher.init(1, localSecretKeySpec, localIvParameterSpec);
      return localCipher.doFinal(paramData);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.printStackTrace();
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      localNoSuchPaddingException.printStackTrace();
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      localInvalidKeyException.printStackTrace();
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      localIllegalBlockSizeException.printStackTrace();
    }
    catch (BadPaddingException localBadPaddingException)
    {
      localBadPaddingException.printStackTrace();
    }
    catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
    {
      localInvalidAlgorithmParameterException.printStackTrace();
    }
    return null;
  }
  
  public static byte[] aesDecrypt(byte[] paramData, byte[] paramKey)
  {
    try
    {
      // the first 16 key bytes are the IV, the next 16 the AES key
      byte[] localIv = new byte[16];
      byte[] localKey = new byte[16];
      for (int i = 0; (i < 16) && (i < paramKey.length); i++)
      {
        localIv[i] = paramKey[i];
        localKey[i] = paramKey[(i + 16)];
      }
      IvParameterSpec localIvParameterSpec = new IvParameterSpec(localIv);
      SecretKeySpec localSecretKeySpec = new SecretKeySpec(localKey, "AES");
      Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      localCipher.init(2, localSecretKeySpec, localIvParameterSpec);
      return localCipher.doFinal(paramData);
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
      localNoSuchAlgorithmException.printStackTrace();
    }
    catch (NoSuchPaddingException localNoSuchPaddingException)
    {
      localNoSuchPaddingException.printStackTrace();
    }
    catch (InvalidKeyException localInvalidKeyException)
    {
      localInvalidKeyException.printStackTrace();
    }
    catch (IllegalBlockSizeException localIllegalBlockSizeException)
    {
      localIllegalBlockSizeException.printStackTrace();
    }
    catch (BadPaddingException localBadPaddingException)
    {
      localBadPaddingException.printStackTrace();
    }
    catch (InvalidAlgorithmParameterException localInvalidAlgorithmParameterException)
    {
      localInvalidAlgorithmParameterException.printStackTrace();
    }
    return null;
  }
  
  public static byte[] aesEncrypt(byte[] paramArrayOfByte, String paramString)
  {
    return aesEncrypt(paramArrayOfByte, paramString.getBytes());
  }
  
  public static byte[] aesDecrypt(byte[] paramArrayOfByte, String paramString)
  {
    return aesDecrypt(paramArrayOfByte, paramString.getBytes());
  }
  
  public static String md5Hex(String paramString)
  {
    char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
    try
    {
      byte[] arrayOfByte = paramString.getBytes();
      MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
      localMessageDigest.update(arrayOfByte);
      arrayOfByte = localMessageDigest.digest();
      int i = arrayOfByte.length;
      int j = 0;
      char[] hexChars = new char[i * 2];
      for (int k = 0; k < i; k++)
      {
        int m = arrayOfByte[k];
        int n = j + 1;
        hexChars[j] = hexDigits[(0xF & m >>> 4)];
        j = n + 1;
        hexChars[n] = hexDigits[(m & 0xF)];
      }
      String str = new String(hexChars);
      return str;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  public static int getResourceId(String paramType, String paramName)
  {
    return context.getResources().getIdentifier(paramName, paramType, context.getPackageName());
  }
  
  public static String getStringRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return paramContext.getResources().getString(getResourceId("string", paramString));
  }
  
  public static View findViewByName(Context paramContext, View paramView, String paramString)
  {
    context = paramContext.getApplicationContext();
    return paramView.findViewById(getResourceId("id", paramString));
  }
  
  public static int getColorRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return getResourceId("color", paramString);
  }
  
  public static int getDrawableRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return getResourceId("drawable", paramString);
  }
  
  public static int getStyleRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return getResourceId("style", paramString);
  }
  
  public static int getLayoutRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return getResourceId("layout", paramString);
  }
  
  public static int getIdRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return getResourceId("id", paramString);
  }
  
  public static int getArrayRes(Context paramContext, String paramString)
  {
    context = paramContext.getApplicationContext();
    return getResourceId("array", paramString);
  }
  
  // A negative length copies until the end of the stream.
  public static void copyStream(InputStream paramInputStream, long paramLong, OutputStream paramOutputStream, int paramInt, ProgressListener paramProgressListener)
    throws IOException
  {
    if (paramLong == 0L) {
      return;
    }
    if (paramInt <= 0) {
      paramInt = 4096;
    }
    if ((paramLong > 0L) && (paramLong < paramInt)) {
      paramInt = (int)paramLong;
    }
    byte[] arrayOfByte = new byte[paramInt];
    if (paramLong < 0L)
    {
      for (;;)
      {
        int j = paramInputStream.read(arrayOfByte, 0, paramInt);
        if (j < 0) {
          return;
        }
        if (j > 0)
        {
          paramOutputStream.write(arrayOfByte, 0, j);
          if (paramProgressListener != null) {
            paramProgressListener.onProgress(j);
          }
        }
      }
    }
    long l = paramLong;
    while (l > 0L)
    {
      int j = paramInputStream.read(arrayOfByte, 0, Math.min((int)l, paramInt));
      if (j < 0) {
        throw new IOException("unexpected end of stream");
      }
      if (j > 0)
      {
        paramOutputStream.write(arrayOfByte, 0, j);
        if (paramProgressListener != null) {
          paramProgressListener.onProgress(j);
        }
        l -= j;
      }
    }
  }
  
  public static void copyStream(InputStream paramInputStream, OutputStream paramOutputStream, int paramInt, ProgressListener paramProgressListener)
    throws IOException
  {
    copyStream(paramInputStream, -1L, paramOutputStream, paramInt, paramProgressListener);
  }
  
  // A negative length reads until the end of the stream.
  public static byte[] readStream(InputStream paramInputStream, int paramLength, int paramBufferSize, ProgressListener paramProgressListener)
    throws IOException
  {
    byte[] arrayOfByte;
    if (paramLength == 0)
    {
      arrayOfByte = new byte[0];
    }
    else if (paramLength > 0)
    {
      arrayOfByte = new byte[paramLength];
      int i = 0;
      while (i < paramLength)
      {
        int k = paramInputStream.read(arrayOfByte, i, paramLength - i);
        if (k < 0) {
          throw new IOException("unpected end of stream");
        }
        i += k;
        if (paramProgressListener != null) {
          paramProgressListener.onProgress(k);
        }
      }
    }
    else
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      try
      {
        copyStream(paramInputStream, -1L, localByteArrayOutputStream, paramBufferSize, paramProgressListener);
      }
      finally
      {
        localByteArrayOutputStream.close();
      }
      arrayOfByte = localByteArrayOutputStream.toByteArray();
    }
    return arrayOfByte;
  }
}
