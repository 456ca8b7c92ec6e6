package com.belsanex.ganga.yj.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.channel.webpay.APaymentJSAPI;

import java.util.Map;

/**
 * Web pay screen: loads IUtils.WEB_PAY_URL with the encoded order and a fresh key in a WebView whose
 * page talks back through APaymentJSAPI. The page proves itself with MD5(key + app key); the result
 * it reports reaches the listener given to start().
 */
public class WebPayService extends Activity {

    public static final String JS_INTERFACE = "APayment";

    private static Map payInfo = null;

    private static YijiePayListener resultListener = null;

    public ProgressDialog loadingDialog = null;

    private WebView webView = null;

    private String payKey = "";

    public static void start(Activity activity, Map info, YijiePayListener listener) {
        payInfo = info;
        resultListener = listener;
        activity.startActivity(new Intent(activity, WebPayService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new APaymentJSAPI(this), JS_INTERFACE);
        setContentView(webView);
        payKey = Long.toHexString(IUtils.getRandom().nextLong());
        reload();
    }

    /** Shows the loading dialog and loads the pay page again. */
    public void reload() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("正在加载...");
        }
        loadingDialog.show();
        CryptoUtil cryptoUtil = CryptoUtil.instance();
        cryptoUtil.setPayInfo(payInfo);
        String order = cryptoUtil.encodeOrder(cryptoUtil.orderInfo);
        webView.loadUrl(new String(IUtils.WEB_PAY_URL) + "?order=" + Uri.encode(order) + "&key=" + payKey);
    }

    public boolean verifyKey(String enc) {
        return IUtils.MD5(payKey + IUtils.getMiddleAppKey()).equalsIgnoreCase(enc);
    }

    /** Reports the result on the UI thread (the page calls from its own thread) and closes the screen. */
    public void finishPay(final int ret) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    resultListener.onCallBack(ret, "");
                }
                finish();
            }
        });
    }
}
