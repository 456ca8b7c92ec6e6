package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;

import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

/**
 * Start of the recharge flow, like VcPayFlow: start asks for the config
 * (VcRechargeConfigListener), createOrder creates the order first (RechargeOrderCallback), and both
 * set payCallback.
 */
public class VcRechargeFlow {

    final PayManager payManager = PayManager.getInstance();

    public void start(Activity activity, YijiePayInfo payInfo, YijiePayListener callback){
        this.payManager.payCallback = callback;
        SFOnlinePayHelper.getPayConfig(activity, new VcRechargeConfigListener(this, payInfo, activity));
    }

    public void createOrder(Activity activity, YijiePayInfo payInfo, YijiePayListener callback){
        this.payManager.payCallback = callback;
        SFOnlinePayHelper.createOrder(activity, VcPayFlow.toPayInfo(payInfo), new RechargeOrderCallback(this, payInfo, activity));
    }
}
