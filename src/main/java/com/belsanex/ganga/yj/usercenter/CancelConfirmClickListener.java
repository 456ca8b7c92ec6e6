package com.belsanex.ganga.yj.usercenter;

import android.content.DialogInterface;

final class CancelConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private final ConfirmResultCallback callback;
  
  CancelConfirmClickListener(ConfirmResultCallback paramConfirmResultCallback)
  {
    this.callback = paramConfirmResultCallback;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.callback.confirmResult(false);
    paramDialogInterface.dismiss();
  }
}
