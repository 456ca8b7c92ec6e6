package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// ColorOS (OPPO): the floating-window list of the security centre.
final class OppoPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  OppoPermissionListener(Activity paramActivity)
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
      localIntent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
      this.activity.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      Logger.logError(localException);
    }
  }
}
