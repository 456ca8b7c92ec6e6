/*
 * Receives the result of creating an order in the recharge flow. On success it reports code 7 with
 * the new order id to PayManager's payCallback, stores that id on payInfo and opens the recharge
 * screen. On failure it reports code 8 with an empty message. Both paths need payCallback already
 * set.
 */
package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;

import com.belsanex.ganga.base.DoAfter;
import com.belsanex.ganga.base.SFOrder;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

final class RechargeOrderCallback implements DoAfter {

    RechargeOrderCallback(VcRechargeFlow flow, YijiePayInfo payInfo, Activity activity){
        this.flow = flow;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    private final Activity activity;
    private VcRechargeFlow flow;
    private final YijiePayInfo payInfo;

    @Override
    public final void afterSuccess(SFOrder sfOrder){
        PayManager.getInstance().payCallback.onCallBack(7, sfOrder.orderId);
        this.payInfo.setOrderId(sfOrder.orderId);
        PayManager.startYijieRecharge(activity, this.payInfo);
    }

    @Override
    public final void afterFailed(String msg, Exception e){
        PayManager.getInstance().payCallback.onCallBack(8, "");
    }
}
