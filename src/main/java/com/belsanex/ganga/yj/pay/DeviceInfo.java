/*
 * Builds device facts as strings from the SDK's application context and from Build, Locale and
 * TimeZone; each is a separate static call with no shared state. Getters that need the context
 * return "" when IUtils has none yet, and the network and operator getters also turn any failure
 * into "". String.valueOf makes a null Build field or ANDROID_ID come back as the text "null", not
 * null.
 */
package com.belsanex.ganga.yj.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belsanex.ganga.base.IUtils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device facts sent ahead of a request; "" where the SDK has no context yet.
 */
public class DeviceInfo {

	private static Context ctx() {
		return IUtils.getApplicationContext();
	}

	public static String getDeviceId() {
		Context c = ctx();
		return c == null ? "" : String.valueOf(Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String getModel() {
		return String.valueOf(Build.MODEL);
	}

	public static String getBrand() {
		return String.valueOf(Build.BRAND);
	}

	public static String getOsVersion() {
		return String.valueOf(Build.VERSION.RELEASE);
	}

	/** Width x height in pixels. */
	public static String getScreenSize() {
		Context c = ctx();
		if (c == null) {
			return "";
		}
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// A display of 1080 by 1920 pixels gives "1080x1920".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getNetworkType() {
		try {
			// ctx() is not checked here. A null context, a missing permission or no active network
			// all end as "".
			NetworkInfo ni = ((ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return ni == null ? "" : ni.getTypeName();
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getOperator() {
		try {
			// getNetworkOperator gives the MCC and MNC digits of the registered network.
			return String.valueOf(((TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getLanguage() {
		// Locale.toString joins language and country with an underscore, e.g. "zh_CN".
		return Locale.getDefault().toString();
	}

	/** Density in dpi. */
	public static String getResolution() {
		Context c = ctx();
		return c == null ? "" : String.valueOf(c.getResources().getDisplayMetrics().densityDpi);
	}

	public static String getTimezone() {
		return TimeZone.getDefault().getID();
	}
}
