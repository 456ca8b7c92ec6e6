package com.belsanex.ganga.yj.pay;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes values into a growing byte array from start, big-endian unless bigEndian is cleared.
 */
public class ByteWriter {
	public byte[] buffer;
	public int start;
	public int pos;
	public boolean bigEndian = true;

	public ByteWriter() {
		this(new byte[64], 0, 64);
	}

	public ByteWriter(byte[] array, int off, int length) {
		buffer = array;
		start = off;
		pos = off;
	}

	/** Grows the buffer by size bytes. */
	public void grow(int size) {
		byte[] b = new byte[buffer.length + size];
		System.arraycopy(buffer, 0, b, 0, pos);
		buffer = b;
	}

	/** Makes room for size more bytes at pos. */
	public void reserve(int size) {
		if (pos + size > buffer.length) {
			grow(Math.max(size, buffer.length));
		}
	}

	public int length() {
		return pos - start;
	}

	public byte[] toByteArray() {
		byte[] b = new byte[length()];
		System.arraycopy(buffer, start, b, 0, b.length);
		return b;
	}

	public void write(byte[] array, int off, int length) {
		reserve(length);
		System.arraycopy(array, off, buffer, pos, length);
		pos += length;
	}

	public void write(byte[] array) {
		write(array, 0, array.length);
	}

	private void put(int at, long value, int size) {
		for (int i = 0; i < size; i++) {
			int shift = bigEndian ? 8 * (size - 1 - i) : 8 * i;
			buffer[at + i] = (byte) (value >> shift);
		}
	}

	public void writeI8(int value) {
		reserve(1);
		buffer[pos++] = (byte) value;
	}

	public void writeU8(int value) {
		writeI8(value);
	}

	public void writeI16(int value) {
		reserve(2);
		put(pos, value, 2);
		pos += 2;
	}

	public void writeI32(int value) {
		reserve(4);
		put(pos, value, 4);
		pos += 4;
	}

	public void writeI64(long value) {
		reserve(8);
		put(pos, value, 8);
		pos += 8;
	}

	/** index counts from start; the bytes must already be written. */
	public void writeI16At(int index, int value) {
		put(start + index, value, 2);
	}

	public void writeI32At(int index, int value) {
		put(start + index, value, 4);
	}

	/** The first count characters of s as UTF-16 units, no prefix. */
	public void writeFixedUTF16Array(String s, int count) {
		for (int i = 0; i < count; i++) {
			writeI16(i < s.length() ? s.charAt(i) : 0);
		}
	}

	/** s as UTF-8 after a prefix of len bytes (1, 2 or 4) counting its bytes; null writes "". */
	public void writeUTF8WithLength(String s, int len) {
		byte[] b = (s == null ? "" : s).getBytes(Charset.forName("UTF-8"));
		switch (len) {
		case 1:
			writeU8(b.length);
			break;
		case 2:
			writeI16(b.length);
			break;
		case 4:
			writeI32(b.length);
			break;
		}
		write(b);
	}

	/** Little-endian base-128, as IPR.readVU64 reads it. */
	public void writeVU64(long value) {
		do {
			int b = (int) (value & 0x7f);
			value >>>= 7;
			writeI8(value != 0 ? b | 0x80 : b);
		} while (value != 0);
	}

	public void writeTo(OutputStream out) {
		try {
			out.write(buffer, start, length());
		} catch (IOException e) {
			Logger.logError(e);
		}
	}
}
