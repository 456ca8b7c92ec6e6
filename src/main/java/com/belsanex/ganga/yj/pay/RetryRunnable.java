package com.belsanex.ganga.yj.pay;

import com.belsanex.ganga.channel.webpay.APaymentJSAPI;

/**
 * The pay page asks to be loaded again. The page calls from its own thread, so the reload goes to
 * the UI thread, which the WebView and the loading dialog belong to.
 */
public class RetryRunnable implements Runnable {

    private final APaymentJSAPI api;

    public RetryRunnable(APaymentJSAPI api) {
        this.api = api;
    }

    @Override
    public void run() {
        final WebPayService svc = api.svc;
        svc.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                svc.reload();
            }
        });
    }
}
