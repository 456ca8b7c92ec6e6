package com.belsanex.ganga.yj.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.PayInfo;
import com.belsanex.ganga.yj.usercenter.UserCenterHelper;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The order of the current Alipay payment, digests, AES with a key's MD5, and resource strings.
 */
public class CryptoUtil {
	private static CryptoUtil instance;

	public PayInfo orderInfo = new PayInfo();

	public static synchronized CryptoUtil instance() {
		if (instance == null) {
			instance = new CryptoUtil();
		}
		return instance;
	}

	/** Reads the @ keys of a pay map into orderInfo. */
	public void setPayInfo(Map info) {
		PayInfo p = new PayInfo();
		if (info.get("@CHARGE") instanceof Integer) {
			p.charge = (Integer) info.get("@CHARGE");
		}
		p.desc = text(info, "@DESC");
		p.userId = text(info, "@USERID");
		p.appUser = text(info, "@APPUSER");
		p.callbackInfo = text(info, "@CALLBACKINFO");
		p.callbackUrl = text(info, "@CALLBACKURL");
		orderInfo = p;
	}

	private static String text(Map info, String key) {
		Object v = info.get(key);
		return v == null ? "" : v.toString();
	}

	/** The order as URL-encoded key=value pairs. */
	public String encodeOrder(PayInfo p) {
		try {
			return "charge=" + p.charge + "&desc=" + URLEncoder.encode(p.desc, "UTF-8") + "&userid="
					+ URLEncoder.encode(p.userId, "UTF-8") + "&appuser=" + URLEncoder.encode(p.appUser, "UTF-8")
					+ "&callbackinfo=" + URLEncoder.encode(p.callbackInfo, "UTF-8") + "&callbackurl="
					+ URLEncoder.encode(p.callbackUrl, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Lower-case hex MD5 of s. */
	public static String md5(String s) {
		return UserCenterHelper.md5Hex(s).toLowerCase();
	}

	/** A string resource looked up by name. */
	public static String getString(Context context, String name) {
		return UserCenterHelper.getStringRes(context, name);
	}

	/** MD5 of the SIM's subscriber id in that slot, "" when it cannot be read. */
	public static String getKey(int slot) {
		try {
			TelephonyManager tm = (TelephonyManager) IUtils.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getSubscriberId();
			return id == null ? "" : md5(id);
		} catch (Throwable t) {
			return "";
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		return aes(Cipher.ENCRYPT_MODE, data, key);
	}

	/** null when data was not encrypted with key. */
	public static byte[] decrypt(byte[] data, byte[] key) {
		return aes(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] aes(int mode, byte[] data, byte[] key) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key);
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(mode, new SecretKeySpec(k, "AES"));
			return c.doFinal(data);
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
	}
}
