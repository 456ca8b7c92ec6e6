package com.belsanex.ganga.yj.pay;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.utils.ComReq;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.utils.IPW;

/**
 * Tells the pay server that a pay event happened (2: a virtual-currency payment starts). Nobody
 * waits for the answer: it is only logged.
 */
public class PayReporter {

    public static void report(final int event) {
        IPW oBody = new IPW();
        oBody.writeI32(event);
        new ComReq().request(IUtils.getApplicationContext(), oBody, PayRequests.REPORT_REQ, PayRequests.REPORT_RESP,
                new IHttpListener() {
                    @Override
                    public void onResult(int code, IPR reader) {
                        Logger.log("PayReporter: #event=" + event + " #code=" + code);
                    }
                });
    }
}
