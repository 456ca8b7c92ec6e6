/*
 * Adapts a ResponseListener reply to a ResultCallback, turning the reply's int code into a boolean
 * and passing on a text message.
 */
package com.belsanex.ganga.yj.usercenter;

import com.belsanex.ganga.yj.pay.Logger;

// Hands the server's answer on: code 0 is success, and the server's message goes with it.
public class EncryptedRequestCallback
  implements ResponseListener
{
  private final ResultCallback callback;
  
  public EncryptedRequestCallback(UserCenterHelper helper, String secondValue, ResultCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public final void response(boolean success, HttpResponse response, String error)
  {
    // With no callback nothing is read from the reply.
    if (this.callback == null) {
      return;
    }
    if (success)
    {
      int code = response.data.getCode();
      // The message is the next string after the code, read with a 2-byte length prefix.
      String message = response.getMessage(2);
      Logger.log("submitEncryptedRequest: #result=" + code + " #msg=" + message);
      this.callback.RequestResult(code == 0, message);
      return;
    }
    // On failure the listener's status text, "networkerror" or "error", is passed as the message.
    this.callback.RequestResult(false, error);
  }
}
