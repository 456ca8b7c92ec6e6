/*
 * When the user confirms, opens this app's page in the security-centre app named in the intent by
 * passing its package name. A decline does nothing.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// Flyme (Meizu): the app's page of the security centre.
final class ActivityPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  ActivityPermissionListener(Activity activity)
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
      Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
      intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
      intent.putExtra("packageName", this.activity.getPackageName());
      // NEW_TASK lets the other app's activity start in its own task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivity(intent);
    }
    catch (Exception e)
    {
      // If that app or activity is missing, startActivity throws and the error is only logged.
      Logger.logError(e);
    }
  }
}
