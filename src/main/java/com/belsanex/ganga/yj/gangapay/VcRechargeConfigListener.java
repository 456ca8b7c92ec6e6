/*
 * Handles the recharge flow's config reply. On CONFIG_OK it parses the message as JSON, copies
 * vcswitch into the manager's shared vcSwitch, and copies vcrate, consumerate and vcname into
 * payInfo. With vcSwitch 1 it needs a nonzero consume rate and a whole amount before querying the
 * balance; otherwise it shows a toast and reports code 6 with the toast's text. With any other
 * vcSwitch it opens the recharge screen directly. Any other code is passed on as CONFIG_FAILED
 * with the message.
 */
package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;
import android.widget.Toast;

import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class VcRechargeConfigListener implements YijiePayListener {
    VcRechargeConfigListener(VcRechargeFlow flow, YijiePayInfo payInfo, Activity activity){
        this.flow = flow;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    private final Activity activity;
    private VcRechargeFlow flow;
    private final YijiePayInfo payInfo;

    @Override
    public final void onCallBack(int code, String msg){
        if (code == SFOnlinePayHelper.CONFIG_OK) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // As in the pay listener, absent keys keep earlier values, and a parse error
                // leaves later keys unread while the branch below still runs.
                if (jsonObject.has("vcswitch")) {
                    this.flow.payManager.vcSwitch = jsonObject.getInt("vcswitch");
                }

                if (jsonObject.has("vcrate")) {
                    this.payInfo.setRechargeRate(jsonObject.getInt("vcrate"));
                }

                if (jsonObject.has("consumerate")) {
                    this.payInfo.setConsumeRate(jsonObject.getInt("consumerate"));
                }

                if (jsonObject.has("vcname")) {
                    this.payInfo.setVCName(jsonObject.getString("vcname"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (this.flow.payManager.vcSwitch == 1) {
                if(this.payInfo.getConsumeRate() != 0) {
                    // Only multiples of 100 from 100 upward go on to the balance query: 300
                    // passes, while 250 and 50 get the toast and code 6.
                    if(this.payInfo.productPrice >= 100 && this.payInfo.productPrice%100 == 0){
                        this.flow.payManager.queryBalance(this.activity, this.payInfo);
                    }else{
                        Toast.makeText(this.activity, "请输入1元以上的整数金额", Toast.LENGTH_LONG).show();
                        this.flow.payManager.payCallback.onCallBack(6, "请输入1元以上的整数金额");
                    }
                }else{
                    Toast.makeText(this.activity, "支付失败,未配置消费比率", Toast.LENGTH_LONG).show();
                    this.flow.payManager.payCallback.onCallBack(6, "支付失败,未配置消费比率");
                }
            } else {
                PayManager.startYijieRecharge(this.activity, this.payInfo);
            }
        } else {
            PayManager.getInstance().payCallback.onCallBack(SFOnlinePayHelper.CONFIG_FAILED, msg);
        }

    }
}
