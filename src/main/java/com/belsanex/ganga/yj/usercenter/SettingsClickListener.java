package com.belsanex.ganga.yj.usercenter;

import android.app.Activity;
import android.content.DialogInterface;

final class SettingsClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;
  
  SettingsClickListener(FloatPermissionTask paramFloatPermissionTask, Activity paramActivity)
  {
    this.activity = paramActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    try
    {
      UserCenterHelper.openOverlaySettings(this.activity);
    }
    catch (NoSuchFieldException localNoSuchFieldException)
    {
      localNoSuchFieldException.printStackTrace();
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      localIllegalAccessException.printStackTrace();
    }
    paramDialogInterface.dismiss();
  }
}
