/*
 * Writes SDK messages to Android's log: plain messages at debug level, throwables at error level
 * with their stack trace.
 */
package com.belsanex.ganga.yj.pay;

import android.util.Log;

/**
 * The SDK's log, under tag "ganga".
 */
public class Logger {
    public static final String TAG = "ganga";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
