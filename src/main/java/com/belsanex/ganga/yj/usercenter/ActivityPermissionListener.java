package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// Flyme (Meizu): the app's page of the security centre.
final class ActivityPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  ActivityPermissionListener(Activity paramActivity)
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
      Intent localIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
      localIntent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
      localIntent.putExtra("packageName", this.activity.getPackageName());
      localIntent.setFlags(268435456);
      this.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      Logger.logError(localException);
    }
  }
}
