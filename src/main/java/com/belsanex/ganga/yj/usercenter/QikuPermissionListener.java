package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// 360 (QiKU): the overlay settings, else the 360 security app.
final class QikuPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  QikuPermissionListener(Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public final void confirmResult(boolean paramBoolean)
  {
    if (!paramBoolean) {
      return;
    }
    Intent localIntent = new Intent();
    localIntent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
    localIntent.setFlags(268435456);
    if (!UnbindPhoneCallback.canResolveIntent(localIntent, this.activity)) {
      localIntent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
    }
    if (UnbindPhoneCallback.canResolveIntent(localIntent, this.activity)) {
      this.activity.startActivity(localIntent);
    } else {
      Logger.log("no overlay permission screen found");
    }
  }
}
