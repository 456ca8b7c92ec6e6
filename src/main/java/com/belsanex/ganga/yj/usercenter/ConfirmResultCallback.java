/*
 * Receives the yes-or-no answer of a confirmation dialog's buttons.
 */
package com.belsanex.ganga.yj.usercenter;

public interface ConfirmResultCallback
{
  void confirmResult(boolean confirmed);
}
