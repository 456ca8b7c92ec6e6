package com.belsanex.ganga.yj.usercenter;

import com.belsanex.ganga.utils.IPW;

// The body of a user-center request: the values in the order they are added.
public class RequestParams
  extends IPW
{
  // The string goes as UTF-16 after a length prefix of prefixWidth bytes (1, 2 or 4).
  public final void add(String value, int prefixWidth)
  {
    writeUTF16WithLength(value, prefixWidth);
  }
  
  public final void add(int value)
  {
    writeI32(value);
  }
}
