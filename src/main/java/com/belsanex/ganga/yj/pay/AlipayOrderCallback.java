package com.belsanex.ganga.yj.pay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.belsanex.ganga.base.SFPayInterface;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;

/**
 * Reply to the Alipay order request: the signed Alipay order string, which goes to PayTask.pay off
 * the UI thread. Alipay's resultStatus 9000 answers 2, 8000 (being
 * processed) 3, anything else 5 (not paid); a failed request answers 6. The answer reaches
 * SFPayInterface's listener on the main thread.
 */
public class AlipayOrderCallback implements IHttpListener {

    private final CryptoUtil cryptoUtil;

    private final PayTask payTask;

    public AlipayOrderCallback(CryptoUtil cryptoUtil, PayTask payTask) {
        this.cryptoUtil = cryptoUtil;
        this.payTask = payTask;
    }

    @Override
    public void onResult(int code, IPR reader) {
        final YijiePayListener listener = SFPayInterface.instance().getCallbackListener();
        if (code != 0) {
            listener.onCallBack(6, reader == null ? "网络连接失败" : reader.readUTF8AsStringWithLength(2));
            return;
        }
        final String alipayOrder = reader.readUTF8AsStringWithLength(2);
        Logger.log("aplipay order: #order=" + cryptoUtil.orderInfo + " #alipay=" + alipayOrder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = payTask.pay(alipayOrder, true);
                final String resultStatus = field(result, "resultStatus");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        int ret = "9000".equals(resultStatus) ? 2 : "8000".equals(resultStatus) ? 3 : 5;
                        listener.onCallBack(ret, field(result, "memo"));
                    }
                });
            }
        }).start();
    }

    /** The value of name={value} in Alipay's result string, "" when absent. */
    static String field(String result, String name) {
        int start = result == null ? -1 : result.indexOf(name + "={");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        int end = result.indexOf("}", start);
        return end < 0 ? "" : result.substring(start, end);
    }
}
