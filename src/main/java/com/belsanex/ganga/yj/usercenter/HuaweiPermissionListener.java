/*
 * Once the user confirms, opens an EMUI system manager screen in a new task; a declined dialog
 * does nothing. The screen is chosen by the EMUI version, and any exception from starting it, such
 * as a missing activity, is logged instead of thrown.
 */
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
  
  HuaweiPermissionListener(Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void confirmResult(boolean confirmed)
  {
    if (!confirmed) {
      return;
    }
    try
    {
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // Exact equality with 3.1, so only that version gets the monitor screen and every other
      // value gets the notification manager.
      if (UserCenterHelper.getEmuiVersion() == 3.1D) {
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
      } else {
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.notificationmanager.ui.NotificationManagmentActivity"));
      }
      this.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }
  }
}
