package com.belsanex.ganga.yj.pay;

import java.util.Random;

/**
 * Wire encoding of the pay protocol: a random salt byte, then each byte XORed with a running
 * mask that starts from salt and key and follows the encoded bytes.
 */
public class ByteCodec {

	public static byte[] encode(byte[] data, int key, Random random) {
		byte[] out = new byte[data.length + 1];
		int mask = random.nextInt(256);
		out[0] = (byte) mask;
		mask ^= key;
		for (int i = 0; i < data.length; i++) {
			out[i + 1] = (byte) (data[i] ^ mask);
			mask = next(mask, out[i + 1], key);
		}
		return out;
	}

	/** null when data holds not even the salt. */
	public static byte[] decode(byte[] data, int key) {
		if (data == null || data.length < 1) {
			return null;
		}
		byte[] out = new byte[data.length - 1];
		int mask = (data[0] & 0xff) ^ key;
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (data[i + 1] ^ mask);
			mask = next(mask, data[i + 1], key);
		}
		return out;
	}

	private static int next(int mask, byte coded, int key) {
		return (mask * 31 + (coded & 0xff) + key) & 0xff;
	}
}
