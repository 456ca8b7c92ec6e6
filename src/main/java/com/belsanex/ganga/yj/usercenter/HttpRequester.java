/*
 * Runs a user-center request on a new thread: the params are serialized and encrypted once, then
 * posted up to tries times for as long as only network failures occur. The outcome goes back
 * through a Handler on the context's main looper, so the listener never runs on the worker thread.
 * The static post does one HTTP exchange and is called on each attempt.
 */
package com.belsanex.ganga.yj.usercenter;

import android.content.Context;
import android.os.Handler;

import com.belsanex.ganga.yj.pay.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Posts the params, AES-encrypted with the key, off the UI thread; the reply, decrypted with the same
// key, reaches the listener on the main thread.
public class HttpRequester
{
  public final void send(Context context, final int tries, final RequestParams params, final String url, final String key, final ResponseListener listener)
  {
    // Built on the calling thread but bound to the main looper, so delivery is on the main thread
    // whichever thread calls send.
    final Handler handler = new Handler(context.getMainLooper());
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        HttpResponse response = null;
        // Starting at "networkerror" lets the loop run when tries is positive; with tries at 0 or
        // below no request is made and the listener gets false with "networkerror".
        String status = "networkerror";
        byte[] body = UserCenterHelper.aesEncrypt(params.toByteArray(), key);
        // Only an IOException leaves status at "networkerror" and allows another try; a non-200
        // answer or a null decryption sets "error" and stops. Example: tries 3, two timeouts then
        // a 200 reply gives one response and "success".
        for (int i = 0; (i < tries) && (status.equals("networkerror")); i++) {
          try
          {
            byte[] reply = post(url, body);
            if (reply != null) {
              reply = UserCenterHelper.aesDecrypt(reply, key);
            }
            // reply is null both when post saw a non-200 code and when aesDecrypt gave null.
            if (reply == null)
            {
              status = "error";
            }
            else
            {
              response = new HttpResponse(reply);
              status = "success";
            }
          }
          catch (IOException e)
          {
            Logger.log("HttpRequester " + url + " : " + e);
          }
        }
        final HttpResponse result = response;
        final String error = status;
        handler.post(new Runnable()
        {
          @Override
          public void run()
          {
            // success is true only when a reply was decoded; error carries the last status.
            listener.response(result != null, result, error);
          }
        });
      }
    }).start();
  }
  
  // The reply body; null when the server answers other than 200. The pay requests go through it too.
  public static byte[] post(String url, byte[] body)
    throws IOException
  {
    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    try
    {
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      OutputStream out = connection.getOutputStream();
      out.write(body);
      out.close();
      // A non-200 answer returns null rather than throwing, so send reports "error" and does not
      // retry it.
      if (connection.getResponseCode() != 200) {
        return null;
      }
      InputStream in = connection.getInputStream();
      try
      {
        return UserCenterHelper.readStream(in, -1, 4096, null);
      }
      finally
      {
        // The stream is closed, and the connection disconnected in the outer finally, even when
        // reading throws.
        in.close();
      }
    }
    finally
    {
      connection.disconnect();
    }
  }
}
