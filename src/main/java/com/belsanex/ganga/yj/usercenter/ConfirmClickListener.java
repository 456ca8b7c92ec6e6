/*
 * Handles the accept button of a confirmation dialog by reporting true to the stored callback,
 * then dismissing the dialog; the button index is ignored.
 */
package com.belsanex.ganga.yj.usercenter;

import android.content.DialogInterface;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private final ConfirmResultCallback callback;
  
  ConfirmClickListener(ConfirmResultCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.callback.confirmResult(true);
    dialog.dismiss();
  }
}
