/*
 * Answers the overlay permission dialog: a refusal is logged, a confirmation opens the overlay
 * settings through UserCenterHelper, and any exception from that is logged rather than propagated.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;

import com.belsanex.ganga.yj.pay.Logger;

// Android 6 and later: the system's overlay permission screen.
final class OverlayPermissionListener
  implements ConfirmResultCallback
{
  private final Activity activity;
  
  OverlayPermissionListener(Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void confirmResult(boolean confirmed)
  {
    if (!confirmed)
    {
      Logger.log("user manually refuse OVERLAY_PERMISSION");
      return;
    }
    try
    {
      UserCenterHelper.openOverlaySettings(this.activity);
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }
  }
}
