/*
 * Stand-in for the channel sign-in and billing SDK (com.belsanex.cn.ganga.helper.SFOnlineHelper),
 * which is not served. Login answers onLoginSuccess with a user it makes up; logout answers
 * onLogout; pay reports a made-up order number (onOderNo), then answers unpaid (onFailed) unless a
 * test's own call to markNextPayPaid() marks the next pay paid; exit answers onNoExiterProvide (it
 * has no exit screen). Every call is logged under the tag "SFOnlineHelper".
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class SFOnlineHelper {
	public static final String TAG = "SFOnlineHelper";
	private static SFOnlineLoginListener loginListener;
	private static boolean nextPayPaid;

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
		Log.i(TAG, "setLoginListener");
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void login(Activity activity, Object customParams) {
		Log.i(TAG, "login:" + customParams);
		String id = UUID.randomUUID().toString().replace("-", "");
		SFOnlineUser user = new SFOnlineUser(activity.getPackageName(), "ch" + id.substring(0, 6), "u" + id.substring(6, 16),
				"player" + id.substring(16, 22), UUID.randomUUID().toString());
		if (loginListener != null) {
			loginListener.onLoginSuccess(user, customParams);
		}
	}

	public static void logout(Activity activity, Object customParams) {
		Log.i(TAG, "logout:" + customParams);
		if (loginListener != null) {
			loginListener.onLogout(customParams);
		}
	}

	/** A test's own call: the next pay is answered as paid. */
	public static void markNextPayPaid() {
		nextPayPaid = true;
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		Log.i(TAG, "pay:" + unitPrice + "," + itemName + "," + count + "," + callBackInfo + "," + callBackUrl);
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		listener.onOderNo(UUID.randomUUID().toString());
		if (paid) {
			listener.onSuccess("paid");
		} else {
			listener.onFailed("unpaid");
		}
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		Log.i(TAG, "exit");
		listener.onNoExiterProvide();
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		Log.i(TAG, "setRoleData:" + roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData:" + key + "," + value);
	}
}
