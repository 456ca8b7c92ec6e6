package com.belsanex.ganga.yj.usercenter;

import com.belsanex.ganga.yj.pay.Logger;

// Hands the server's answer on: code 0 is success, and the server's message goes with it.
public class EncryptedRequestCallback
  implements ResponseListener
{
  private final ResultCallback callback;
  
  public EncryptedRequestCallback(UserCenterHelper paramUserCenterHelper, String paramString, ResultCallback paramResultCallback)
  {
    this.callback = paramResultCallback;
  }
  
  @Override
  public final void response(boolean paramBoolean, HttpResponse paramHttpResponse, String paramString)
  {
    if (this.callback == null) {
      return;
    }
    if (paramBoolean)
    {
      int i = paramHttpResponse.data.getCode();
      String str = paramHttpResponse.getMessage(2);
      Logger.log("submitEncryptedRequest: #result=" + i + " #msg=" + str);
      this.callback.RequestResult(i == 0, str);
      return;
    }
    this.callback.RequestResult(false, paramString);
  }
}
