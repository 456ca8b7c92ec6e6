package com.belsanex.ganga.yijiepay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belsanex.ganga.yj.gangapay.PayManager;

/**
 * The currency recharge screen that PayManager.startCurrencyRecharge opens: the pay screen, plus
 * the balance, recharge rate and currency name; its results (through PayStateListener) and back go
 * to rechargeCallback.
 */
public class CurrencyRechargeActivity extends YijiePayActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        TextView vcInfo = (TextView) findViewById(getResourceId("vc_info"));
        vcInfo.setText(getString(PayManager.getIdentifier("string", "sf_vc_info"), bundle.getLong("BALANCE"),
                bundle.getString("VC_NAME"), bundle.getLong("RECHARGE_RATE")));
        vcInfo.setVisibility(View.VISIBLE);
    }

    public void onBackPressed() {
        finish();
        if(PayManager.getInstance().rechargeCallback != null){
            PayManager.getInstance().rechargeCallback.onCallBack(5,"");
        }
    }
}
