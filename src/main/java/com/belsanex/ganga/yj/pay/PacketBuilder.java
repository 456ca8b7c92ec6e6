/*
 * Collects PackItems and, on build, writes each one in insertion order into a single ByteWriter,
 * returning the packet bytes.
 */
package com.belsanex.ganga.yj.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts items together into one packet, in the order added.
 */
public class PacketBuilder {
	private final List<PackItem> items = new ArrayList<PackItem>();
	private final boolean bigEndian;

	public PacketBuilder(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	public void add(PackItem item) {
		items.add(item);
	}

	public byte[] build() {
		ByteWriter w = new ByteWriter();
		// Set before any item is written, so every item's tag and length use this byte order.
		w.bigEndian = bigEndian;
		for (PackItem item : items) {
			item.writeTo(w);
		}
		return w.toByteArray();
	}
}
