/*
 * Routes one payment request to a channel chosen by bits of a type value, through a single shared
 * instance. pay stores the activity and info map, then parsePayMode copies the map's keys into
 * fields. A chain of bit tests then starts exactly one flow: a UPPay activity, a signed order
 * request, a manager call, a plugin payment, or a currency deduction request. Most flows hand
 * their outcome to callback objects or the stored listener rather than returning it. The helpers
 * all read the stored activity, so init or pay must run before them.
 */
package com.belsanex.ganga.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hsifwons.agnag.online.wx.api.WXPluginHelper;
import com.belsanex.ganga.activity.UPPay;
import com.belsanex.ganga.utils.ComReq;
import com.belsanex.ganga.utils.IPW;
import com.belsanex.ganga.yj.pay.CryptoUtil;
import com.belsanex.ganga.yj.pay.Logger;
import com.belsanex.ganga.yj.pay.PayRequests;
import com.belsanex.ganga.yj.pay.PluginDialog;
import com.belsanex.ganga.yj.pay.PluginInstallBuilder;
import com.belsanex.ganga.yj.pay.PayBootstrap;
import com.belsanex.ganga.yj.pay.PayReporter;
import com.belsanex.ganga.yj.pay.WXPayManager;
import com.belsanex.ganga.yj.pay.AlipayOrderCallback;
import com.belsanex.ganga.yj.pay.VirtualCurrency;
import com.belsanex.ganga.yj.pay.VirtualCurrencyCallback;
import com.belsanex.ganga.yj.pay.PluginPayManager;

import java.util.Map;

/**
 * Holds the fields parsed from the latest info map; they persist between calls, so a map missing a
 * key leaves the previous request's value in place.
 */
public class SFPayInterface {

    private int chargeFee = 0; // 充值金额

    private String chargeDesc = ""; // 计费点描述

    private String orderId = ""; // 计费的订单号

    private String appUser = ""; // 游戏用户的唯一ID

    private String userId = ""; // 计费的用户ID

    private String callbackInfo = ""; // 计费的扩展信息

    private String callbackUrl = ""; // 计费的回调路径

    private int rechargeType = 0; // 充值类型

    private static SFPayInterface instance = null;

    /**
     * Kept statically after its first creation, so the prompt text and listeners are built once
     * and reused by every later prompt.
     */
    public static PluginInstallBuilder pluginInstallBuilder = null;

    /**
     * The dialog shown last; kept so a new prompt can dismiss one still on screen first.
     */
    public static PluginDialog pluginDialog = null;

    /**
     * Set by init and pay; genUppayIntent, checkPlugin, isSupportWXPay and checkPackage all use
     * it, so one of those two must run first.
     */
    public Activity payActivity = null;

    public Map payInfo = null;

    /**
     * Set in pay and handed out by getCallbackListener.
     */
    private YijiePayListener resultListener = null;

    /**
     * Lazily creates one shared object under the class lock; objects made through the public
     * constructor keep their own separate fields.
     */
    public static synchronized SFPayInterface instance() {
        if (instance == null) {
            instance = new SFPayInterface();
        }
        return instance;
    }

    public SFPayInterface() {

    }

    /**
     * 初始化
     */
    public void init(Activity aActivity, String aAppKey, String aServerUrl, String aWebPayUrl) {
        payActivity = aActivity;
        PayBootstrap.init(aActivity);
        IUtils.init(aActivity, aAppKey, aServerUrl, aWebPayUrl);
    }

    /*
     * 运营支付
     * 
     * @param act 主Activity
     * 
     * @param srl 运营支付回调接口
     * 
     * @參數說明: @CHARGE (int) 计费金额(分) @DESC (String)计费点描述 @ORDER (String)计费的订单号
     * @APPUSER (String) 游戏的计费用户的唯一ID @CALLBACKINFO (String) 计费的扩展信息 @CALLBACKURL (String)
     * 计费回调通知的路径
     */
    public void pay(Activity act, String key, YijiePayListener srl, Handler jsCallback,
            Map info) {
        // Stored before parsing; the virtual-currency branch reads payInfo back from the shared
        // instance rather than from the info argument.
        payActivity = act;
        payInfo = info;

        // 解析计费方式
        parsePayMode(info);

        this.resultListener = srl;
        // 银联支付
        if (((rechargeType & 0x10) != 0) || ((rechargeType & 0x40)) != 0) {
            // Bits are tested in a fixed order and only the first match runs: a type of 0x18 has
            // both the 0x10 and 8 bits set, so it takes this intent branch. A type of 0, as set
            // when the map lacks @CHARGE, matches no branch and pay just returns.
            payActivity.startActivity(genUppayIntent(info));
        }
        // 支付宝支付
        else if ((rechargeType & 8) != 0) {
            //调用支付宝SDK
            CryptoUtil cryptoUtil = CryptoUtil.instance();
            cryptoUtil.setPayInfo(info);
            PayTask payTask = new PayTask(act);
            // 发送下单请求
            String orderStr = cryptoUtil.encodeOrder(cryptoUtil.orderInfo);
            IPW oBody = new IPW();
            // The body holds the encoded order and then the SDK version, in that order, each
            // written with the same length argument 2.
            oBody.writeUTF8WithLength(orderStr, 2);
            oBody.writeUTF8WithLength(payTask.getVersion(), 2);

            Logger.log("aplipay APLIPAY_GET_ORDERID_REQ: #order:" + orderStr + " #version:" + payTask.getVersion());
            
            // 发送请求
            ComReq req = new ComReq();
            // AlipayOrderCallback is given the helper and the PayTask, so the response to this
            // request is handled there, not in pay.
            req.request(act, oBody, PayRequests.ALIPAY_ORDER_REQ, PayRequests.ALIPAY_ORDER_RESP,
                    new AlipayOrderCallback(cryptoUtil, payTask));
        }
        // 微信支付1
        else if (((rechargeType & 2) != 0) || ((rechargeType & 0x20) != 0)) {
            // Bits 2 and 0x20 go to the manager directly; only the 4 bit below checks for the
            // installed package first.
            WXPayManager.instance().pay(act, srl, info);
        }
        // 微信安全支付插件支付
        else if ((rechargeType & 4) != 0) {
            // When the package is absent a long toast is shown and no payment starts.
            if (isSupportWXPay()) {
                WXPayManager.instance().pay(act, srl, info);
            } else {
                Toast.makeText(act, "未安装微信无法使用微信支付！", Toast.LENGTH_LONG).show();
            }
        }
        // 安全支付插件支付
        else if ((rechargeType & 0x80) != 0) {
            // checkPlugin returns false after queuing the install prompt, so no plugin payment
            // starts on this call.
            if (checkPlugin()) {
                PluginPayManager.instance().pay(act, info);
            }
        }
        // 虚拟币支付
        else if ((rechargeType & 0x100) != 0) {
            PayReporter.report(2);
            VirtualCurrency vc = VirtualCurrency.instance();
            vc.setPayInfo(SFPayInterface.instance().payInfo);
            // Cost is the amount in hundredths times the rate, truncated: amount 500 at rate 10
            // gives 5.0 × 10 = 50, while amount 5 at rate 10 gives 0.5, which truncates to 0.
            int costVC =
                    (int) ((vc.amount / 100.0f) * vc.rate);
            // A zero or negative cost ends the call with code 6 on the listener and sends no
            // request.
            if (costVC <= 0) {
                srl.onCallBack(6, "扣除的虚拟币数量要大于1");
                return;
            }

            IPW oBody = new IPW();
            oBody.writeUTF8WithLength(String.valueOf(costVC), 2);
            oBody.writeUTF8WithLength(vc.userId, 2);
            // 发送请求
            ComReq req = new ComReq();
            // VirtualCurrencyCallback receives the currency object, activity and listener, so the
            // result is reported from there.
            req.request(act, oBody, PayRequests.VIRTUAL_CURRENCY_REQ, PayRequests.VIRTUAL_CURRENCY_RESP,
                    new VirtualCurrencyCallback(vc, act, srl));
        }
    }

    /**
     * Reads the fields set by parsePayMode, not the map argument, so parsing must have run on the
     * same request first.
     */
    public Intent genUppayIntent(Map info) {
        Intent intent = new Intent(payActivity, UPPay.class);
        intent.putExtra("@CHARGE", chargeFee);
        intent.putExtra("@DESC", chargeDesc);
        intent.putExtra("@ORDER", orderId);
        intent.putExtra("@TYPE", rechargeType);
        intent.putExtra("@USERID", userId);
        intent.putExtra("@APPUSER", appUser);
        intent.putExtra("@CALLBACKINFO", callbackInfo);
        intent.putExtra("@CALLBACKURL", callbackUrl);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public void parsePayMode(Map info) {
        try {
            if (info == null || !info.containsKey("@CHARGE")) {
                rechargeType = 0;
                return;

            }
            if (info.containsKey("@CHARGE")) {
                chargeFee = ((Integer) info.get("@CHARGE")).intValue();
            }
            if (info.containsKey("@DESC")) {
                chargeDesc = (String) info.get("@DESC");
            }
            if (info.containsKey("@ORDER")) {
                orderId = (String) info.get("@ORDER");
            }
            if (info.containsKey("@USERID")) {
                userId = (String) info.get("@USERID");
            }
            if (info.containsKey("@APPUSER")) {
                appUser = (String) info.get("@APPUSER");
            }
            if (info.containsKey("@CALLBACKINFO")) {
                callbackInfo = (String) info.get("@CALLBACKINFO");
            }
            if (info.containsKey("@CALLBACKURL")) {
                callbackUrl = (String) info.get("@CALLBACKURL");
            }
            // The type is read last; a map without @TYPE keeps the type from the previous call.
            if (info.containsKey("@TYPE")) {
                rechargeType = ((Integer) info.get("@TYPE")).intValue();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public YijiePayListener getCallbackListener() {
        return resultListener;
    }

    /**
     * Equal versions count as installed; only an installed version lower than the bundled one
     * triggers the prompt.
     */
    public boolean checkPlugin() {
        int installedVersionCode = WXPluginHelper.getVersionCode(payActivity);
        int wxPluginVersionCode = WXPluginHelper.getApkVersionCode(payActivity);
        if (installedVersionCode >= wxPluginVersionCode) {
            Logger.log("already install wxplugin!!!");
            return true;
        } else {
            Logger.log("install wxplugin!!!");
            // The prompt is built and shown on the UI thread while this method returns false at
            // once, without waiting for the user.
            payActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built only once, so later prompts reuse its context, which is the activity
                    // stored when it was first created.
                    if (pluginInstallBuilder == null) {
                        PluginInstallBuilder builder = new PluginInstallBuilder(payActivity);
                        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both buttons only dismiss the dialog.
                                dialog.dismiss();
                            }
                        };
                        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                        builder.message = "是否安装微信安全支付插件？";
                        builder.positiveText = "确定";
                        builder.positiveListener = confirmListener;
                        builder.negativeText = "取消";
                        builder.negativeListener = cancelListener;
                        // With cancelable false, applied to the dialog below, neither the back key
                        // nor an outside touch closes the prompt.
                        builder.cancelable = false;
                        pluginInstallBuilder = builder;
                    }
                    // A dialog still showing is dismissed first so only one prompt is on screen;
                    // one no longer showing is simply replaced.
                    if (pluginDialog != null) {
                        if (pluginDialog.isShowing()) {
                            pluginDialog.dismiss();
                            pluginDialog = null;
                        }
                    }

                    // 按照构建器的设置创建对话框
                    PluginDialog dialog = new PluginDialog(pluginInstallBuilder.context);
                    dialog.setCanceledOnTouchOutside(pluginInstallBuilder.cancelable);
                    dialog.setCancelable(pluginInstallBuilder.cancelable);
                    PluginDialog.setDialogTitle(dialog, pluginInstallBuilder.title);
                    PluginDialog.setDialogMessage(dialog, pluginInstallBuilder.message);
                    PluginDialog.setPositiveText(dialog, pluginInstallBuilder.positiveText);
                    PluginDialog.setPositiveListener(dialog, pluginInstallBuilder.positiveListener);
                    PluginDialog.setNegativeText(dialog, pluginInstallBuilder.negativeText);
                    PluginDialog.setNegativeListener(dialog, pluginInstallBuilder.negativeListener);
                    pluginDialog = dialog;
                    pluginDialog.show();
                }
            });
            return false;
        }
    }

    private boolean isSupportWXPay() {
        PackageInfo info = null;
        try {
            // The not-found exception leaves info null, which yields false.
            info = payActivity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * 检测某个包是否存在
     * 
     * @param pkg 包名
     * @return true:存在 false:不存在
     */
    public boolean checkPackage(String pkg) {
        // A null or empty name returns false without any lookup.
        if (pkg == null || "".equals(pkg)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps removed with their data kept, so those
            // count as present.
            payActivity.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void onNewIntent(Activity activity, Intent intent, int arg, Object obj) {
    }

    public void onReceiver(Context context, Intent intent) {
    }
}
