package com.belsanex.ganga.yj.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.utils.ComReq;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.utils.IPW;

import java.util.Map;

/**
 * WeChat pay: asks the pay server for the WeChat (or plugin) order (encoded order, pay type) and hands the pay
 * link it answers to WeChat, or to the secure-pay plugin when one is named. A hand-off that no app
 * takes answers 5 (not paid); a taken one answers 3 (the result comes to the game's server).
 */
public class WXPayManager {

    private static WXPayManager instance = null;

    public static synchronized WXPayManager instance() {
        if (instance == null) {
            instance = new WXPayManager();
        }
        return instance;
    }

    public void pay(Activity act, YijiePayListener srl, Map info) {
        order(act, srl, info, null);
    }

    void order(final Activity act, final YijiePayListener srl, Map info, final String pluginPackage) {
        CryptoUtil cryptoUtil = CryptoUtil.instance();
        cryptoUtil.setPayInfo(info);
        IPW oBody = new IPW();
        oBody.writeUTF8WithLength(cryptoUtil.encodeOrder(cryptoUtil.orderInfo), 2);
        oBody.writeI32(info.containsKey("@TYPE") ? ((Integer) info.get("@TYPE")).intValue() : 0);
        int cmd = pluginPackage == null ? PayRequests.WX_ORDER_REQ : PayRequests.PLUGIN_ORDER_REQ;
        new ComReq().request(act, oBody, cmd, cmd + 1, new IHttpListener() {
            @Override
            public void onResult(int code, IPR reader) {
                if (code != 0) {
                    srl.onCallBack(6, reader == null ? "网络连接失败" : reader.readUTF8AsStringWithLength(2));
                    return;
                }
                handOff(act, srl, reader.readUTF8AsStringWithLength(2), pluginPackage);
            }
        });
    }

    private void handOff(Activity act, YijiePayListener srl, String payUrl, String pluginPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl));
        if (pluginPackage != null) {
            intent.setPackage(pluginPackage);
        }
        Logger.log("WXPay hand-off: #url=" + payUrl + " #plugin=" + pluginPackage);
        if (act.getPackageManager().resolveActivity(intent, 0) == null) {
            srl.onCallBack(5, "微信支付未完成");
            return;
        }
        act.startActivity(intent);
        srl.onCallBack(3, "微信支付处理中");
    }
}
