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
  public final void send(Context paramContext, final int paramTries, final RequestParams paramRequestParams, final String paramUrl, final String paramKey, final ResponseListener paramResponseListener)
  {
    final Handler localHandler = new Handler(paramContext.getMainLooper());
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        HttpResponse localHttpResponse = null;
        String str = "networkerror";
        byte[] arrayOfByte = UserCenterHelper.aesEncrypt(paramRequestParams.toByteArray(), paramKey);
        for (int i = 0; (i < paramTries) && (str.equals("networkerror")); i++) {
          try
          {
            byte[] localReply = post(paramUrl, arrayOfByte);
            if (localReply != null) {
              localReply = UserCenterHelper.aesDecrypt(localReply, paramKey);
            }
            if (localReply == null)
            {
              str = "error";
            }
            else
            {
              localHttpResponse = new HttpResponse(localReply);
              str = "success";
            }
          }
          catch (IOException localIOException)
          {
            Logger.log("HttpRequester " + paramUrl + " : " + localIOException);
          }
        }
        final HttpResponse localResult = localHttpResponse;
        final String localError = str;
        localHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            paramResponseListener.response(localResult != null, localResult, localError);
          }
        });
      }
    }).start();
  }
  
  // The reply body; null when the server answers other than 200. The pay requests go through it too.
  public static byte[] post(String paramUrl, byte[] paramBody)
    throws IOException
  {
    HttpURLConnection localConnection = (HttpURLConnection)new URL(paramUrl).openConnection();
    try
    {
      localConnection.setConnectTimeout(15000);
      localConnection.setReadTimeout(15000);
      localConnection.setDoOutput(true);
      localConnection.setRequestMethod("POST");
      localConnection.setRequestProperty("Content-Type", "application/octet-stream");
      OutputStream localOutputStream = localConnection.getOutputStream();
      localOutputStream.write(paramBody);
      localOutputStream.close();
      if (localConnection.getResponseCode() != 200) {
        return null;
      }
      InputStream localInputStream = localConnection.getInputStream();
      try
      {
        return UserCenterHelper.readStream(localInputStream, -1, 4096, null);
      }
      finally
      {
        localInputStream.close();
      }
    }
    finally
    {
      localConnection.disconnect();
    }
  }
}
