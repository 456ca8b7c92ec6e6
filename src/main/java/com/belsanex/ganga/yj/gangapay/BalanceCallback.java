package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;

import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

/**
 * Receives the balance from SFOnlinePayHelper.getBalance (code 0, the balance as a decimal). When
 * it covers the price in virtual currency (price in yuan times consumeRate, as SFPayInterface
 * deducts it) it pays with virtual currency; otherwise it opens the currency recharge screen, whose
 * result goes to payCallback too. A failed query is forwarded as 16, like a failed config query.
 */
final class BalanceCallback implements YijiePayListener {

    BalanceCallback(PayManager payManager, Activity activity, YijiePayInfo payInfo){
        this.payManager = payManager;
        this.activity = activity;
        this.payInfo = payInfo;
    }

    private final PayManager payManager;
    private final Activity activity;
    private final YijiePayInfo payInfo;

    @Override
    public final void onCallBack(int code, String msg){
        if (code != 0) {
            this.payManager.payCallback.onCallBack(SFOnlinePayHelper.CONFIG_FAILED, msg);
            return;
        }
        this.payInfo.balance = Long.parseLong(msg.trim());
        int costVC = (int) ((this.payInfo.productPrice / 100.0f) * this.payInfo.consumeRate);
        if (this.payInfo.balance >= costVC) {
            this.payManager.pay(this.activity, this.payInfo);
        } else {
            this.payManager.startCurrencyRecharge(this.activity, this.payInfo, this.payManager.payCallback);
        }
    }
}
