package com.belsanex.ganga.yj.usercenter;

public abstract interface ResultCallback
{
  public abstract void RequestResult(boolean paramBoolean, Object paramObject);
}
