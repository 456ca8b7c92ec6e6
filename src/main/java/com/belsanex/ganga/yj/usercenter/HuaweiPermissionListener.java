package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// EMUI: the floating-window monitor of the phone manager (EMUI 3.1), else its notification manager.
final class HuaweiPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  HuaweiPermissionListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public final void confirmResult(boolean paramBoolean)
  {
    if (!paramBoolean) {
      return;
    }
    try
    {
      Intent localIntent = new Intent();
      localIntent.setFlags(268435456);
      if (UserCenterHelper.getEmuiVersion() == 3.1D) {
        localIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
      } else {
        localIntent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.notificationmanager.ui.NotificationManagmentActivity"));
      }
      this.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      Logger.logError(localException);
    }
  }
}
