/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served here). It is a
 * billing stand-in: there is no Alipay to pay in, so every order answers unpaid, in the result
 * format of the real SDK ("resultStatus={..};memo={..};result={..}").
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	public static final String TAG = "PayTask";
	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String getVersion() {
		return "15.8.11";
	}

	/** Blocks like the real call (so not on the UI thread); 4001 for an empty order, else 6001 (not paid). */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i(TAG, "pay:" + orderInfo + " (" + (activity == null ? "no activity" : "activity") + ")");
		if (orderInfo == null || orderInfo.isEmpty()) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
