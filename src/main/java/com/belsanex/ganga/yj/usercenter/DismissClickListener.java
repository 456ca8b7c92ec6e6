package com.belsanex.ganga.yj.usercenter;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(FloatPermissionTask paramFloatPermissionTask) {}
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
