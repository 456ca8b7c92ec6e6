package com.belsanex.ganga.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belsanex.ganga.base.SFPayInterface;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yj.pay.Logger;

/**
 * UnionPay screen: hands the order given in the @... extras to the UnionPay payment app and reports
 * its "pay_result" to SFPayInterface's listener (success 2; fail, cancel or no UnionPay app 5).
 */
public class UPPay extends Activity {

    public static final String UNIONPAY_PACKAGE = "com.unionpay.uppay";

    private static final int REQUEST_UPPAY = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Logger.log("UPPay: #charge=" + intent.getIntExtra("@CHARGE", 0) + " #type=" + intent.getIntExtra("@TYPE", 0)
                + " #order=" + intent.getStringExtra("@ORDER"));
        Intent pay = getPackageManager().getLaunchIntentForPackage(UNIONPAY_PACKAGE);
        if (pay == null) {
            finishPay(5, "未安装银联支付控件");
            return;
        }
        pay.putExtras(intent);
        // The launch intent carries FLAG_ACTIVITY_NEW_TASK, which would answer RESULT_CANCELED at once.
        pay.setFlags(0);
        startActivityForResult(pay, REQUEST_UPPAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_UPPAY) {
            return;
        }
        String result = data == null ? null : data.getStringExtra("pay_result");
        finishPay("success".equalsIgnoreCase(result) ? 2 : 5, result == null ? "cancel" : result);
    }

    private void finishPay(int code, String msg) {
        YijiePayListener listener = SFPayInterface.instance().getCallbackListener();
        if (listener != null) {
            listener.onCallBack(code, msg);
        }
        finish();
    }
}
