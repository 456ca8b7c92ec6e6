package com.belsanex.ganga.yj.usercenter;

import com.belsanex.ganga.utils.IPW;

// The body of a user-center request: the values in the order they are added.
public class RequestParams
  extends IPW
{
  // The string goes as UTF-16 after a length prefix of prefixWidth bytes (1, 2 or 4).
  public final void add(String paramString, int paramPrefixWidth)
  {
    writeUTF16WithLength(paramString, paramPrefixWidth);
  }
  
  public final void add(int paramInt)
  {
    writeI32(paramInt);
  }
}
