package com.belsanex.ganga.yj.pay;

import android.app.ProgressDialog;

import com.belsanex.ganga.base.DoAfter;
import com.belsanex.ganga.base.SFOrder;
import com.belsanex.ganga.utils.IHttpListener;
import com.belsanex.ganga.utils.IPR;

/**
 * The order being created: shows its dialog while the order packet is out, then dismisses it and
 * hands the order id (or the failure) to listener.
 */
public class CreateOrderTask implements IHttpListener, DoAfter {
	public ProgressDialog dialog;
	public DoAfter listener;
	/** Path under PayConfig.URL that orders go to; empty: the URL itself. */
	public String url = "";
	public RequestSender requester = new RequestSender();

	@Override
	public void onResult(int code, IPR reader) {
		if (code == 0) {
			afterSuccess(new SFOrder(reader.readUTF8AsStringWithLength(2)));
		} else {
			afterFailed(reader == null ? "" : reader.readUTF8AsStringWithLength(2), null);
		}
	}

	@Override
	public void afterSuccess(SFOrder order) {
		dismiss();
		listener.afterSuccess(order);
	}

	@Override
	public void afterFailed(String msg, Exception e) {
		dismiss();
		listener.afterFailed(msg, e);
	}

	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
