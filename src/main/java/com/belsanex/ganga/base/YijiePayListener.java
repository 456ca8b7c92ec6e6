package com.belsanex.ganga.base;

/**
 * Receives the result of a pay call: a result code and its message.
 */
public interface YijiePayListener {
    void onCallBack(int code, String msg);
}
