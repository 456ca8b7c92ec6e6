package com.belsanex.ganga.yj.pay;

import java.nio.charset.Charset;

/**
 * Reads values from a byte array between start and limit, big-endian unless bigEndian is cleared.
 * A read past limit sets bad, reads nothing and returns 0 (or "" for strings).
 */
public class ByteReader {
	public byte[] buffer;
	public int start;
	public int pos;
	public int limit;
	public boolean bad;
	public boolean bigEndian = true;

	public ByteReader(byte[] buffer, int begin, int length) {
		this.buffer = buffer;
		this.start = begin;
		this.pos = begin;
		this.limit = begin + length;
	}

	/** A reader over the rest of another one, from its position plus begin. */
	public ByteReader(ByteReader in, int begin) {
		this(in.buffer, in.pos + begin, in.limit - in.pos - begin);
		this.bigEndian = in.bigEndian;
	}

	public int remaining() {
		return limit - pos;
	}

	private boolean has(int n) {
		if (n < 0 || pos + n > limit) {
			bad = true;
			return false;
		}
		return true;
	}

	public void read(byte[] array, int begin, int length) {
		if (has(length)) {
			System.arraycopy(buffer, pos, array, begin, length);
			pos += length;
		}
	}

	public void skip(int length) {
		if (has(length)) {
			pos += length;
		}
	}

	public int readI8() {
		return has(1) ? buffer[pos++] : 0;
	}

	public int readU8() {
		return has(1) ? buffer[pos++] & 0xff : 0;
	}

	public int readU16() {
		return readI16() & 0xffff;
	}

	public int readI16() {
		if (!has(2)) {
			return 0;
		}
		int a = buffer[pos++] & 0xff, b = buffer[pos++] & 0xff;
		return (short) (bigEndian ? (a << 8 | b) : (b << 8 | a));
	}

	public int readI32() {
		if (!has(4)) {
			return 0;
		}
		int v = 0;
		for (int i = 0; i < 4; i++) {
			int b = buffer[pos++] & 0xff;
			v = bigEndian ? (v << 8 | b) : (v | b << (8 * i));
		}
		return v;
	}

	public long readU32LE() {
		if (!has(4)) {
			return 0;
		}
		long v = 0;
		for (int i = 0; i < 4; i++) {
			v |= (buffer[pos++] & 0xffL) << (8 * i);
		}
		return v;
	}

	public long readI64LE() {
		if (!has(8)) {
			return 0;
		}
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v |= (buffer[pos++] & 0xffL) << (8 * i);
		}
		return v;
	}

	/** len bytes of UTF-8. decoder is unused: the text is always UTF-8. */
	public String readUTF8String(int decoder, int len) {
		if (!has(len)) {
			return "";
		}
		String s = new String(buffer, pos, len, Charset.forName("UTF-8"));
		pos += len;
		return s;
	}

	/** len UTF-16 units, in the reader's byte order. decoder is unused. */
	public String readUTF16String(int decoder, int len) {
		if (len < 0 || !has(len * 2)) {
			bad = true;
			return "";
		}
		char[] cs = new char[len];
		for (int i = 0; i < len; i++) {
			cs[i] = (char) readI16();
		}
		return new String(cs);
	}

	private int readLength(int len) {
		switch (len) {
		case 1:
			return readU8();
		case 2:
			return readU16();
		case 4:
			return readI32();
		default:
			bad = true;
			return -1;
		}
	}

	/** A UTF-16 string after a prefix of len bytes (1, 2 or 4) counting its characters. */
	public String readUTF16StringWithLength(int decoder, int len) {
		int count = readLength(len);
		return count < 0 ? "" : readUTF16String(decoder, count);
	}

	/** A UTF-8 string after a prefix of len bytes (1, 2 or 4) counting its bytes. */
	public String readUTF8StringWithLength(int decoder, int len) {
		int count = readLength(len);
		return count < 0 ? "" : readUTF8String(decoder, count);
	}
}
