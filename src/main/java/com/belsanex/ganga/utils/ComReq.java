/*
 * Builds binary request packets and hands them to a single RequestSender owned by each instance.
 * Each payload is copied into a PackItem tagged with cmd, collected in a list, and sent together
 * with cmd, subcmd and the listener. The context-and-payload overload also builds a RequestBuilder
 * of numbered app, channel, device and per-SIM fields, plus an ExtraInfo. It places these ahead of
 * the payload unless cmd or subcmd equals its skip constant.
 */
package com.belsanex.ganga.utils;

import android.content.Context;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.yj.pay.CryptoUtil;
import com.belsanex.ganga.yj.pay.ByteWriter;
import com.belsanex.ganga.yj.pay.DeviceInfo;
import com.belsanex.ganga.yj.pay.ExtraInfo;
import com.belsanex.ganga.yj.pay.PackItem;
import com.belsanex.ganga.yj.pay.PayConstants;
import com.belsanex.ganga.yj.pay.RequestBuilder;
import com.belsanex.ganga.yj.pay.RequestSender;
import com.belsanex.ganga.yj.pay.SimInfo;

import java.util.ArrayList;

public class ComReq {
	private RequestSender request;

	public ComReq() {
		request = new RequestSender();
	}

	public void request(Context ctx, boolean loading, IPW p, int cmd, int subcmd,
			IHttpListener listener) {
		ByteWriter w = new ByteWriter();
		// Copies the serialized bytes of the IPW into a new writer, which becomes the body of the
		// PackItem.
		w.write(p.toByteArray());

		PackItem item = new PackItem(cmd, w);
		ArrayList<PackItem> items = new ArrayList<PackItem>();
		items.add(item);
		request.send(ctx, loading, items, cmd, subcmd, listener);
	}

	/**
	 * The caller builds the item list, which is passed on unchanged.
	 */
	public void request(Context ctx, boolean loading, ArrayList items, int cmd, int subcmd,
			IHttpListener listener) {
		request.send(ctx, loading, items, cmd, subcmd, listener);
	}

	public void request(Context ctx, IPW p, int cmd, int subcmd, IHttpListener listener) {

		ByteWriter w = new ByteWriter();
		w.write(p.toByteArray());

		// Packet Extra Information
		RequestBuilder requestBuilder = new RequestBuilder();
		// The body writer is taken before the fields are put, so that after all the puts it can be
		// patched with writeI32At using requestBuilder.data.
		ByteWriter bw = requestBuilder.body();
		requestBuilder.put(1, IUtils.getMiddleAppid());
		requestBuilder.put(2, IUtils.getMiddleChannelId());
		requestBuilder.put(3, DeviceInfo.getDeviceId());
		requestBuilder.put(4, DeviceInfo.getModel());
		requestBuilder.put(5, DeviceInfo.getBrand());
		requestBuilder.put(6, DeviceInfo.getOsVersion());
		requestBuilder.put(7, DeviceInfo.getScreenSize());
		requestBuilder.put(8, DeviceInfo.getNetworkType());
		requestBuilder.put(9, DeviceInfo.getOperator());
		requestBuilder.put(10, DeviceInfo.getLanguage());
		requestBuilder.put(11, DeviceInfo.getResolution());
		requestBuilder.put(12, DeviceInfo.getTimezone());
		// Checks two SIM slots. The slot index picks a key offset, 0 for i = 0 and 4096 (0x1000)
		// for i = 1, which is ORed into the low keys 0xd to 0xf. Slot 0 therefore uses keys 13, 14
		// and 15, and slot 1 uses 0x100d, 0x100e and 0x100f. A slot adds its keys only when
		// SimInfo.getType returns 5 for it.
		for (int i = 0; i < 2; i++) {
			int offset = 0;
			if (i > 0) {
				offset = 4096;
			}
			if (SimInfo.getType(i) == 5) {
				SimInfo.init();
				String key = CryptoUtil.getKey(i);
				requestBuilder.put(offset | 0xd, SimInfo.getCid(i));
				requestBuilder.put(offset | 0xe, SimInfo.getLac(i));
				requestBuilder.put(offset | 0xf, key);
			}
		}
		// Key 0x1001 carries the same 0x1000 bit as the second slot's keys but cannot collide with
		// 0x100d to 0x100f.
		requestBuilder.put(0x1001, IUtils.getChannelId());
		bw.writeI32At(requestBuilder.data, 0);
		ExtraInfo extra = new ExtraInfo();
		PackItem item = new PackItem(cmd, w);
		ArrayList items = new ArrayList();
		// A match on either cmd or subcmd is enough to skip the extras. Otherwise the order is
		// builder, extra, then payload.
		if (cmd != PayConstants.CMD_SKIP_EXTRA && subcmd != PayConstants.SUB_SKIP_EXTRA) {
			items.add(requestBuilder);
			items.add(extra);
		}
		items.add(item);
		// This overload always passes false for loading, where the other overloads pass the
		// caller's value.
		request.send(ctx, false, items, cmd, subcmd, listener);
	}
}
