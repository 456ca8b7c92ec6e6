/*
 * Exposes methods that a web payment page's JavaScript calls on the Android side. notify and retry
 * post runnables that carry this bridge, and through it the payment service, instead of acting
 * directly. finish closes the service's loading dialog, turns the page's status into a result code
 * and passes that code to finishPay.
 */
package com.belsanex.ganga.channel.webpay;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.belsanex.ganga.yj.pay.Logger;
import com.belsanex.ganga.yj.pay.NotifyRunnable;
import com.belsanex.ganga.yj.pay.RetryRunnable;
import com.belsanex.ganga.yj.pay.WebPayService;

public class APaymentJSAPI {
    public WebPayService svc = null;

    public APaymentJSAPI(WebPayService aSvc) {
        svc = aSvc;
    }

    @JavascriptInterface
    public void notify(String enc, int res) {
        // The key is logged only as *** or null, so its value never reaches the log.
        Logger.log("APaymentJSAPI notify: #status = " + res + " #encodedKey=" + (enc == null ? null : "***"));
        // The runnable is posted rather than run here, onto the looper of the thread that creates
        // this Handler.
        Handler hdl = new Handler();
        hdl.post(new NotifyRunnable(this, enc));
    }

    @JavascriptInterface
    public void settings() {

    }

    @JavascriptInterface
    public void retry() {
        Handler hdl = new Handler();
        hdl.post(new RetryRunnable(this));
    }

    @JavascriptInterface
    public void finish(String enc, int res) {
        Logger.log("APaymentJSAPI finish: #status = " + res + " #encodedKey=" + (enc == null ? null : "***"));
        // The loading dialog is closed and cleared before the result is worked out.
        if (svc.loadingDialog != null) {
            svc.loadingDialog.dismiss();
            svc.loadingDialog = null;
        }

        // Code 6 stays unless the key is non-empty and passes verifyKey; then status 0 gives 2, 1
        // gives 5, 3 gives 3, and any other status keeps 6. For example status 1 with an empty key
        // still gives 6.
        int ret = 6;
        if (enc != null && !enc.isEmpty()) {
            if (svc.verifyKey(enc)) {
                switch (res) {
                    case 0: {
                        ret = 2;
                    }
                        break;
                    case 1: {
                        ret = 5;
                    }
                        break;
                    case 3: {
                        ret = 3;
                    }
                        break;
                    default:
                        break;
                }
            }
        }
        Logger.log("APaymentJSAPI finish: #ret = " + ret);
        svc.finishPay(ret);
    }

}
