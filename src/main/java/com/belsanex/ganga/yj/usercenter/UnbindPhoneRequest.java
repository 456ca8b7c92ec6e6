/*
 * Request body for unbinding a phone: the number with a 2-byte length prefix, plus the URL to post
 * it to.
 */
package com.belsanex.ganga.yj.usercenter;

public class UnbindPhoneRequest
  extends RequestParams
{
  public final String url;
  
  public UnbindPhoneRequest(String url, String phone)
  {
    this.url = url;
    add(phone, 2);
  }
}
