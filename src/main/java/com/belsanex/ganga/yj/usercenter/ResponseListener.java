package com.belsanex.ganga.yj.usercenter;

public interface ResponseListener
{
  // success: a reply came and was decoded; error: "success", "networkerror" or "error".
  void response(boolean success, HttpResponse response, String error);
}
