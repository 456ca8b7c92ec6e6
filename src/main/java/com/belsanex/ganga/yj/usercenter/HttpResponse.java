package com.belsanex.ganga.yj.usercenter;

import com.belsanex.ganga.utils.IPR;

// A decoded reply: an int code, then the values of that reply.
public class HttpResponse
{
  public final Data data;
  public final IPR reader;
  
  public HttpResponse(byte[] reply)
  {
    this.reader = new IPR(reply);
    this.data = new Data(this.reader.readI32());
  }
  
  // Reads the next string, its length prefix prefixWidth bytes wide.
  public final String getMessage(int prefixWidth)
  {
    return this.reader.readUTF16AsStringWithLength(prefixWidth);
  }
  
  public final int getInt()
  {
    return this.reader.readI32();
  }
  
  public static final class Data
  {
    private final int code;
    
    Data(int code)
    {
      this.code = code;
    }
    
    public final int getCode()
    {
      return this.code;
    }
  }
}
