package com.belsanex.ganga.yj.usercenter;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private final ConfirmResultCallback callback;
  
  ConfirmClickListener(ConfirmResultCallback paramConfirmResultCallback)
  {
    this.callback = paramConfirmResultCallback;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.callback.confirmResult(true);
    paramDialogInterface.dismiss();
  }
}
