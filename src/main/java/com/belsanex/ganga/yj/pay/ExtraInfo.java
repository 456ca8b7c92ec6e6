package com.belsanex.ganga.yj.pay;

import android.content.Context;

import com.belsanex.ganga.base.IUtils;

/**
 * The extra item: package name, channel name and the client's time (ms).
 */
public class ExtraInfo extends PackItem {
	public ExtraInfo() {
		super(PayConstants.ITEM_EXTRA, new ByteWriter());
		Context ctx = IUtils.getApplicationContext();
		body.writeUTF8WithLength(ctx == null ? "" : ctx.getPackageName(), 2);
		body.writeUTF8WithLength(ctx == null ? "" : IUtils.getChannelName(), 2);
		body.writeI64(System.currentTimeMillis());
	}
}
