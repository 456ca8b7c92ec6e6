package com.belsanex.ganga.yj.usercenter;

public abstract interface ResponseListener
{
  // paramBoolean: a reply came and was decoded; paramString: "success", "networkerror" or "error".
  public abstract void response(boolean paramBoolean, HttpResponse paramHttpResponse, String paramString);
}
