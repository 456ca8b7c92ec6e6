package com.belsanex.ganga.yj.gangapay;

import com.belsanex.ganga.base.YijiePayListener;

/**
 * Result of a virtual-currency payment (PayManager.pay): handed on to payManager.payCallback.
 */
final class PayResultCallback implements YijiePayListener {

    PayResultCallback(PayManager payManager){
        this.payManager = payManager;
    }

    private final PayManager payManager;

    @Override
    public final void onCallBack(int code, String msg){
        this.payManager.payCallback.onCallBack(code, msg);
    }
}
