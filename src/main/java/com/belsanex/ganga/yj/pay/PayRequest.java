package com.belsanex.ganga.yj.pay;

import android.os.Handler;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.utils.IHttpListener;

/**
 * One encoded packet to post to url + path (an empty url: the pay gateway); its answer goes to
 * callback on handler's thread.
 */
public class PayRequest {
	/** The encoded packet (byte[]). */
	public static final int BODY = 0;
	/** The command the answer must carry (Integer); unset: any. */
	public static final int RESPONSE = 1;

	public final String url;
	public final IHttpListener callback;
	public final Handler handler;
	private final Object[] fields = new Object[2];

	public PayRequest(String url, String path, IHttpListener callback, Handler handler) {
		String base = url.isEmpty() ? new String(IUtils.REQUEST_SERVER_URL) : url;
		this.url = path == null ? base : base + path;
		this.callback = callback;
		this.handler = handler;
	}

	public void setField(int field, Object value) {
		fields[field] = value;
	}

	public Object getField(int field) {
		return fields[field];
	}
}
