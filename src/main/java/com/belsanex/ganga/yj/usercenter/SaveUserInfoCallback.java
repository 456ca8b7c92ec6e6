/*
 * Handles the response of a user-info save request. On code 0 it copies the helper's default
 * session into the user session, persists it through UserInfo and reports success. Every other
 * outcome reports failure with a short string reason. It also carries a reflective AppOps check
 * that UserCenterHelper.isOverlayAllowed calls.
 */
package com.belsanex.ganga.yj.usercenter;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import com.belsanex.ganga.yj.pay.Logger;

import java.lang.reflect.Method;

public class SaveUserInfoCallback
  implements ResponseListener
{
  private final ResultCallback callback;
  private UserCenterHelper manager;
  
  public SaveUserInfoCallback(UserCenterHelper helper, ResultCallback callback)
  {
    this.manager = helper;
    this.callback = callback;
  }
  
  @Override
  public final void response(boolean success, HttpResponse response, String error)
  {
    if (success)
    {
      int code = response.data.getCode();
      if (code == 0)
      {
        this.manager.userSession.copyFrom(this.manager.defaultSession);
        this.manager.saveUserInfo();
        if (this.callback != null)
        {
          this.callback.RequestResult(true, "success");
          return;
        }
      }
      else if ((code == 2) && (this.callback != null))
      {
        this.callback.RequestResult(false, "2");
        return;
      }
    }
    // Reached on failure, or on any code other than 0 and 2; an error of exactly "networkerror" is
    // passed through, and anything else becomes "1".
    if (this.callback != null)
    {
      if (error.equals("networkerror")) {
        this.callback.RequestResult(false, "networkerror");
      } else {
        this.callback.RequestResult(false, "1");
      }
    }
  }
  
  @TargetApi(19)
  public static boolean checkOpAllowed(Context context, int op)
  {
    boolean allowed = false;
    if (Build.VERSION.SDK_INT >= 19) {
      try
      {
        Method method = AppOpsManager.class.getDeclaredMethod("checkOp", new Class[] { Integer.TYPE, Integer.TYPE, String.class });
        // Mode 0 is AppOpsManager.MODE_ALLOWED; any other mode, a missing hidden method or an
        // invocation error gives false.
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
}
