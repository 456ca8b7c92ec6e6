/*
 * Callback that receives a request's success flag together with a result object.
 */
package com.belsanex.ganga.yj.usercenter;

public interface ResultCallback
{
  void RequestResult(boolean success, Object result);
}
