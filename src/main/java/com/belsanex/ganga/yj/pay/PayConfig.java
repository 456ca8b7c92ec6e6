package com.belsanex.ganga.yj.pay;

/**
 * Where the order packets go. Empty: to the pay gateway at IUtils.REQUEST_SERVER_URL.
 */
public class PayConfig {
	public static byte[] URL = new byte[0];
}
