/*
 * Handles the decline button of a confirmation dialog by reporting false to the stored callback,
 * then dismissing the dialog; the button index is ignored.
 */
package com.belsanex.ganga.yj.usercenter;

import android.content.DialogInterface;

final class CancelConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private final ConfirmResultCallback callback;
  
  CancelConfirmClickListener(ConfirmResultCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.callback.confirmResult(false);
    dialog.dismiss();
  }
}
