package com.belsanex.ganga.yj.pay;

import com.belsanex.ganga.channel.webpay.APaymentJSAPI;

/**
 * The pay page tells that it is up: its loading dialog is closed once the page's key checks out.
 */
public class NotifyRunnable implements Runnable {

    private final APaymentJSAPI api;

    private final String enc;

    public NotifyRunnable(APaymentJSAPI api, String enc) {
        this.api = api;
        this.enc = enc;
    }

    @Override
    public void run() {
        WebPayService svc = api.svc;
        if (enc != null && svc.verifyKey(enc) && svc.loadingDialog != null) {
            svc.loadingDialog.dismiss();
            svc.loadingDialog = null;
        }
    }
}
