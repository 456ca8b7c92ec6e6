package com.belsanex.ganga.yj.pay;

import com.belsanex.ganga.base.PayInfo;

/**
 * The order to create: charge (fen) and the order's texts, strings with 2-byte lengths.
 */
public class OrderRequest extends PackItem {
	public OrderRequest(PayInfo info, String productId, String extra) {
		super(PayRequests.ORDER_REQ, new ByteWriter());
		body.writeI32(info.charge);
		body.writeUTF8WithLength(info.desc, 2);
		body.writeUTF8WithLength(info.userId, 2);
		body.writeUTF8WithLength(info.appUser, 2);
		body.writeUTF8WithLength(info.callbackInfo, 2);
		body.writeUTF8WithLength(info.callbackUrl, 2);
		body.writeUTF8WithLength(productId, 2);
		body.writeUTF8WithLength(extra, 2);
	}
}
