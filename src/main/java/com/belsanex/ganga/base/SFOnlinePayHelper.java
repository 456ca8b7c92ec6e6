package com.belsanex.ganga.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.belsanex.ganga.utils.ComReq;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.utils.IPW;
import com.belsanex.ganga.yj.pay.ByteCodec;
import com.belsanex.ganga.yj.pay.CreateOrderTask;
import com.belsanex.ganga.yj.pay.OrderRequest;
import com.belsanex.ganga.yj.pay.PacketBuilder;
import com.belsanex.ganga.yj.pay.PayConfig;
import com.belsanex.ganga.yj.pay.PayConstants;
import com.belsanex.ganga.yj.pay.PayRequest;
import com.belsanex.ganga.yj.pay.PayRequests;
import com.belsanex.ganga.yj.pay.RequestHeader;
import com.belsanex.ganga.yj.pay.WebPayService;

import java.util.Map;

/**
 * Static pay entry of the SDK's own screens: pay, the pay config, the balance and the order.
 */
public class SFOnlinePayHelper {

	/** Code of the config answer, whose message is the config JSON. */
	public static final int CONFIG_OK = 15;
	/** Code of a config request that failed. */
	public static final int CONFIG_FAILED = 16;

	/**
	 * key "0": @TYPE is already the SDK's bit code. key null: @TYPE is the pay server's type: 1 web
	 * pay, 4 Alipay (SDK code 8), 5 UnionPay (0x10); any other type pays nothing.
	 */
	@SuppressWarnings("unchecked")
	public static void pay(Activity activity, String key, YijiePayListener listener, Handler handler, Map info) {
		if (key == null) {
			int type = info.get("@TYPE") instanceof Integer ? (Integer) info.get("@TYPE") : 0;
			if (type == 1) {
				WebPayService.start(activity, info, listener);
				return;
			}
			info.put("@TYPE", type == 4 ? 8 : type == 5 ? 0x10 : 0);
		}
		SFPayInterface.instance().pay(activity, key, listener, handler, info);
	}

	/** Answers onCallBack(15, config JSON) on the main thread, or 16 with the reason. */
	public static void getPayConfig(Activity activity, YijiePayListener listener) {
		IPW body = new IPW();
		body.writeI32(IUtils.getMiddleAppid());
		new ComReq().request(activity, body, PayRequests.CONFIG_REQ, PayRequests.CONFIG_RESP,
				new ConfigReply(listener));
	}

	/** Runs CreateOrderRunnable on the UI thread: it creates the order and tells doAfter. */
	public static void createOrder(Activity activity, PayInfo payInfo, DoAfter doAfter) {
		activity.runOnUiThread(new CreateOrderRunnable(activity, doAfter, payInfo));
	}

	/** Answers onCallBack(0, balance) on the main thread, or a non-zero code with the reason. */
	public static void getBalance(Activity activity, String userId, YijiePayListener listener) {
		IPW body = new IPW();
		body.writeUTF8WithLength(userId, 2);
		new ComReq().request(activity, body, PayRequests.BALANCE_REQ, PayRequests.BALANCE_RESP,
				new BalanceReply(listener));
	}

	static String failure(int code, IPR reader) {
		return reader == null ? "network error" : reader.readUTF8AsStringWithLength(2);
	}

	static class ConfigReply implements IHttpListener {
		private final YijiePayListener listener;

		ConfigReply(YijiePayListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(int code, IPR reader) {
			if (code == 0) {
				listener.onCallBack(CONFIG_OK, reader.readUTF8AsStringWithLength(4));
			} else {
				listener.onCallBack(CONFIG_FAILED, failure(code, reader));
			}
		}
	}

	static class BalanceReply implements IHttpListener {
		private final YijiePayListener listener;

		BalanceReply(YijiePayListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(int code, IPR reader) {
			if (code == 0) {
				listener.onCallBack(0, String.valueOf(reader.readI64()));
			} else {
				listener.onCallBack(code, failure(code, reader));
			}
		}
	}

	/** Shows the order dialog and sends the order packet; CreateOrderTask hears the answer. */
	static class CreateOrderRunnable implements Runnable {
		private final Activity activity;
		private final DoAfter listener;
		private final PayInfo payItem;

		CreateOrderRunnable(Activity activity, DoAfter listener, PayInfo payItem) {
			this.activity = activity;
			this.listener = listener;
			this.payItem = payItem;
		}

		@Override
		public void run() {
			CreateOrderTask task = new CreateOrderTask();
			task.dialog = new ProgressDialog(this.activity);
			task.dialog.setCancelable(false);
			task.dialog.setMessage("正在产生订单号");
			task.dialog.show();
			task.listener = this.listener;
			try {
				PacketBuilder builder = new PacketBuilder(true);
				builder.add(new RequestHeader());
				builder.add(new OrderRequest(this.payItem, "", ""));
				byte[] body = ByteCodec.encode(builder.build(), PayConstants.CODEC_KEY, IUtils.getRandom());
				PayRequest request = new PayRequest(new String(PayConfig.URL), task.url, task, IUtils.getMainHandler());
				request.setField(PayRequest.BODY, body);
				if (task.requester.send(request, true) != null)
					return;
			} catch (Exception e) {
			}
			task.afterFailed("", null);
		}
	}
}
