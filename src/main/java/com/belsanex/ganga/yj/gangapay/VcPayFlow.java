package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;

import com.belsanex.ganga.base.PayInfo;
import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

/**
 * Start of the pay flow. start asks the pay server for the config (VcPayConfigListener: virtual
 * currency or the pay screen); createOrder creates the order first (PayOrderCallback). Both set
 * payCallback, which every step of the flow reports to.
 */
public class VcPayFlow {

    final PayManager payManager = PayManager.getInstance();

    public void start(Activity activity, YijiePayInfo payInfo, YijiePayListener callback){
        this.payManager.payCallback = callback;
        SFOnlinePayHelper.getPayConfig(activity, new VcPayConfigListener(this, payInfo, activity));
    }

    public void createOrder(Activity activity, YijiePayInfo payInfo, YijiePayListener callback){
        this.payManager.payCallback = callback;
        SFOnlinePayHelper.createOrder(activity, toPayInfo(payInfo), new PayOrderCallback(this, payInfo, activity));
    }

    static PayInfo toPayInfo(YijiePayInfo payInfo){
        PayInfo order = new PayInfo();
        order.charge = payInfo.productPrice;
        order.desc = payInfo.productDesc;
        order.userId = payInfo.userId;
        order.appUser = payInfo.appUser;
        order.callbackInfo = payInfo.callbackInfo;
        order.callbackUrl = payInfo.callbackURL;
        return order;
    }
}
