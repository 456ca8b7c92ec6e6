package com.belsanex.ganga.yj.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.YJLooper;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.yj.usercenter.HttpRequester;

import java.util.ArrayList;

/**
 * Posts encoded packets to the pay gateway on YJLooper's thread and hands the answers to their
 * listeners on the main thread.
 */
public class RequestSender {

	/** Header item, then the items; sent to IUtils.REQUEST_SERVER_URL, answered as subcmd. */
	public void send(Context ctx, boolean loading, ArrayList items, int cmd, int subcmd, IHttpListener listener) {
		PacketBuilder builder = new PacketBuilder(true);
		builder.add(new RequestHeader());
		for (Object item : items) {
			builder.add((PackItem) item);
		}
		byte[] packet = ByteCodec.encode(builder.build(), PayConstants.CODEC_KEY, IUtils.getRandom());
		IHttpListener callback = listener;
		if (loading && ctx instanceof Activity) {
			ProgressDialog dialog = ProgressDialog.show(ctx, null, "请稍候...");
			callback = new DialogListener(dialog, listener);
		}
		PayRequest req = new PayRequest(new String(IUtils.REQUEST_SERVER_URL), null, callback, IUtils.getMainHandler());
		req.setField(PayRequest.BODY, packet);
		req.setField(PayRequest.RESPONSE, subcmd);
		send(req, true);
	}

	/** async: on YJLooper (started on first use); else on the calling thread. Returns req. */
	public PayRequest send(PayRequest req, boolean async) {
		Exchange exchange = new Exchange(req);
		if (!async) {
			exchange.run();
			return req;
		}
		YJLooper looper = YJLooper.instance();
		if (!looper.hitTest()) {
			looper.prepare(new Exchange(null));
			for (int i = 0; i < 500 && !looper.hitTest(); i++) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		looper.invoke(exchange);
		return req;
	}

	/** Posts req's body and delivers the answer; with no request it does nothing. */
	static class Exchange implements Runnable {
		private final PayRequest req;
		private int code = -1;
		private IPR reader;

		Exchange(PayRequest req) {
			this.req = req;
		}

		@Override
		public void run() {
			if (req == null) {
				return;
			}
			exchange();
			Handler h = req.handler != null ? req.handler : new Handler(Looper.getMainLooper());
			h.post(new Deliver(req.callback, code, reader));
		}

		private void exchange() {
			try {
				byte[] reply = HttpRequester.post(req.url, (byte[]) req.getField(PayRequest.BODY));
				if (reply == null) {
					Logger.log("pay request " + req.url + " was not answered with 200");
					return;
				}
				byte[] answer = ByteCodec.decode(reply, PayConstants.CODEC_KEY);
				IPR r = new IPR(answer);
				int cmd = r.readI32();
				int result = r.readI32();
				Object expected = req.getField(PayRequest.RESPONSE);
				if (r.isBad() || (expected != null && (Integer) expected != cmd)) {
					Logger.log("pay request " + req.url + ": unexpected answer " + cmd);
					return;
				}
				code = result;
				reader = new IPR(r, 0);
			} catch (Exception e) {
				Logger.log("pay request " + req.url + " failed: " + e);
			}
		}
	}

	/** Hands an answer to its listener. */
	static class Deliver implements Runnable {
		private final IHttpListener listener;
		private final int code;
		private final IPR reader;

		Deliver(IHttpListener listener, int code, IPR reader) {
			this.listener = listener;
			this.code = code;
			this.reader = reader;
		}

		@Override
		public void run() {
			listener.onResult(code, reader);
		}
	}

	/** Dismisses the loading dialog before the listener hears the answer. */
	static class DialogListener implements IHttpListener {
		private final ProgressDialog dialog;
		private final IHttpListener listener;

		DialogListener(ProgressDialog dialog, IHttpListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void onResult(int code, IPR reader) {
			dialog.dismiss();
			listener.onResult(code, reader);
		}
	}
}
