/*
 * After confirmation, tries the settings app's overlay screen first and the 360 security app's
 * entry screen second, starting whichever resolves and logging when neither does.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.yj.pay.Logger;

// 360 (QiKU): the overlay settings, else the 360 security app.
final class QikuPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  QikuPermissionListener(Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void confirmResult(boolean confirmed)
  {
    if (!confirmed) {
      return;
    }
    Intent intent = new Intent();
    intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The same intent is retargeted rather than rebuilt, so its NEW_TASK flag carries over to the
    // fallback.
    if (!UnbindPhoneCallback.canResolveIntent(intent, this.activity)) {
      intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
    }
    if (UnbindPhoneCallback.canResolveIntent(intent, this.activity)) {
      this.activity.startActivity(intent);
    } else {
      Logger.log("no overlay permission screen found");
    }
  }
}
