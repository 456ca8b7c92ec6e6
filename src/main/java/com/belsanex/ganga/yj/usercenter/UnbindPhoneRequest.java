package com.belsanex.ganga.yj.usercenter;

public class UnbindPhoneRequest
  extends RequestParams
{
  public final String url;
  
  public UnbindPhoneRequest(String paramUrl, String paramPhone)
  {
    this.url = paramUrl;
    add(paramPhone, 2);
  }
}
