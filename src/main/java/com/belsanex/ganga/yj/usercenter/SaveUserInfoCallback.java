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
  
  public SaveUserInfoCallback(UserCenterHelper paramUserCenterHelper, ResultCallback paramResultCallback)
  {
    this.manager = paramUserCenterHelper;
    this.callback = paramResultCallback;
  }
  
  @Override
  public final void response(boolean paramBoolean, HttpResponse paramHttpResponse, String paramString)
  {
    if (paramBoolean)
    {
      int i = paramHttpResponse.data.getCode();
      if (i == 0)
      {
        this.manager.userSession.copyFrom(this.manager.defaultSession);
        this.manager.saveUserInfo();
        if (this.callback != null)
        {
          this.callback.RequestResult(true, "success");
          return;
        }
      }
      else if ((i == 2) && (this.callback != null))
      {
        this.callback.RequestResult(false, "2");
        return;
      }
    }
    if (this.callback != null)
    {
      if (paramString.equals("networkerror")) {
        this.callback.RequestResult(false, "networkerror");
      } else {
        this.callback.RequestResult(false, "1");
      }
    }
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
}
