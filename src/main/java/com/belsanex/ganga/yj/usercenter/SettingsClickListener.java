/*
 * Dialog button listener that opens the system overlay-permission screen for the activity and then
 * dismisses the dialog, even when the reflective lookup throws, which is only printed; the task
 * argument is ignored.
 */
package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.DialogInterface;

final class SettingsClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;
  
  SettingsClickListener(FloatPermissionTask task, Activity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    try
    {
      UserCenterHelper.openOverlaySettings(this.activity);
    }
    catch (NoSuchFieldException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    dialog.dismiss();
  }
}
