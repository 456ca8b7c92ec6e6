/*
 * Stand-in for the iapppay billing handler (org.cocos2dx.lua.ipay.IpayHandler), which
 * DefaultPayActivity loads by name. There is no iapppay here: it logs under the tag "IpayHandler"
 * what it gets and answers unpaid.
 */
package org.cocos2dx.lua.ipay;

import android.app.Activity;
import android.util.Log;

public class IpayHandler {
	public static final String TAG = "IpayHandler";
	private static Activity activity;

	public static void init(Activity act) {
		activity = act;
		Log.i(TAG, "init:" + act.getClass().getName());
	}

	public static void startPay(String productId, String price, String orderNo, String productName,
			String privateInfo, String uri) {
		Log.i(TAG, "startPay:" + productId + "," + price + "," + orderNo + "," + productName + "," + privateInfo + ","
				+ uri + " (" + (activity == null ? "no activity" : "activity") + ")");
		Log.i(TAG, "result:unpaid");
	}
}
