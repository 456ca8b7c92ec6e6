/*
 * Handles the pay flow's config reply. On CONFIG_OK it parses the message as JSON, copies vcswitch
 * into the manager's shared vcSwitch, and copies vcrate, consumerate and vcname into payInfo. With
 * vcSwitch 1 it needs both rates to be nonzero before querying the balance; otherwise it shows a
 * toast and reports code 6. With any other vcSwitch it opens the tabbed pay screen directly. Any
 * other code is passed on as CONFIG_FAILED with the message.
 */
package com.belsanex.ganga.yj.gangapay;

import android.app.Activity;
import android.widget.Toast;

import com.belsanex.ganga.base.SFOnlinePayHelper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class VcPayConfigListener implements YijiePayListener {

    VcPayConfigListener(VcPayFlow flow, YijiePayInfo payInfo, Activity activity){
        this.flow = flow;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    private final Activity activity;
    private VcPayFlow flow;
    private final YijiePayInfo payInfo;

    @Override
    public final void onCallBack(int code, String msg){
        if (code == SFOnlinePayHelper.CONFIG_OK) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing key leaves the earlier value in place, so vcSwitch keeps whatever the
                // manager already held.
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
                // A parse error skips the remaining keys, but the branch below still runs with
                // whatever was read.
                e.printStackTrace();
            }

            if (this.flow.payManager.vcSwitch == 1) {
                if(this.payInfo.getConsumeRate() != 0 && this.payInfo.getRechargeRate() != 0) {
                    this.flow.payManager.queryBalance(this.activity, this.payInfo);
                }else{
                    Toast.makeText(this.activity, "支付失败,未配置消费比率", Toast.LENGTH_LONG).show();
                    this.flow.payManager.payCallback.onCallBack(6, "支付失败,未配置消费比率");
                }
            } else {
                PayManager.startYijiePay(this.activity, this.payInfo);
            }
        } else {
            PayManager.getInstance().payCallback.onCallBack(SFOnlinePayHelper.CONFIG_FAILED, msg);
        }

    }
}
