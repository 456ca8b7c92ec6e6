package com.belsanex.ganga.yj.pay;

import android.app.Activity;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.YJLooper;

/**
 * First step of SFPayInterface.init: the SDK's context and main handler, and the YJLooper thread
 * that the pay requests run on.
 */
public class PayBootstrap {

    public static void init(Activity activity) {
        IUtils.context = activity.getApplicationContext();
        IUtils.getMainHandler();
        YJLooper.instance().prepare(new Runnable() {
            @Override
            public void run() {
                Logger.log("YJLooper started");
            }
        });
    }
}
