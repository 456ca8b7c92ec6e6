package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.activity.CurrencyRechargeActivity;

/**
 * Listener of the pay screens' payments: hands each result on to rechargeCallback on the currency
 * recharge screen, to payCallback on the others, and closes the screen once the payment has ended
 * (2 paid, 3, 5 cancelled, 6 failed: the results the pay routes report).
 */
public class PayStateListener implements YijiePayListener {

    public PayStateListener(Activity activity){
        this.activity = activity;
    }

    private final Activity activity;

    @Override
    public void onCallBack(int code, String msg){
        PayManager payManager = PayManager.getInstance();
        YijiePayListener callback = this.activity instanceof CurrencyRechargeActivity
                ? payManager.rechargeCallback : payManager.payCallback;
        if (callback != null) {
            callback.onCallBack(code, msg);
        }
        if (code == 2 || code == 3 || code == 5 || code == 6) {
            this.activity.finish();
        }
    }
}
