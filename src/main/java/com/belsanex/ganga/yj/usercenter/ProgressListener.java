package com.belsanex.ganga.yj.usercenter;

public abstract interface ProgressListener
{
  // paramInt: the number of bytes just moved.
  public abstract void onProgress(int paramInt);
}
