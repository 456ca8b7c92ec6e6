/*
 * Once the user confirms, starts the ColorOS security centre's floating-window list in a new task;
 * a declined dialog does nothing, and an exception from starting it, such as on a device without
 * that app, is only logged.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// ColorOS (OPPO): the floating-window list of the security centre.
final class OppoPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  OppoPermissionListener(Activity activity)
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
      intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
      this.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }
  }
}
