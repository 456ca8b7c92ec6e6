/*
 * Dialog button listener that only dismisses its dialog; the task given to the constructor is
 * ignored.
 */
package com.belsanex.ganga.yj.usercenter;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  DismissClickListener(FloatPermissionTask task) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
