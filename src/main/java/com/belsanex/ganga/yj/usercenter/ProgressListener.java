package com.belsanex.ganga.yj.usercenter;

public interface ProgressListener
{
  // byteCount: the number of bytes just moved.
  void onProgress(int byteCount);
}
