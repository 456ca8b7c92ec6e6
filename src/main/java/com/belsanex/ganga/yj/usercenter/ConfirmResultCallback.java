package com.belsanex.ganga.yj.usercenter;

public abstract interface ConfirmResultCallback
{
  public abstract void confirmResult(boolean paramBoolean);
}
