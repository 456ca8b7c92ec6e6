package com.belsanex.ganga.yj.pay;

import com.belsanex.ganga.base.IUtils;

/**
 * First item of every packet: protocol version, app id, middle channel id and app key.
 */
public class RequestHeader extends PackItem {
	public RequestHeader() {
		super(PayConstants.ITEM_HEADER, new ByteWriter());
		body.writeI16(PayConstants.PROTOCOL_VERSION);
		body.writeI32(IUtils.getMiddleAppid());
		body.writeI32(IUtils.getMiddleChannelId());
		body.writeUTF8WithLength(IUtils.getMiddleAppKey(), 2);
	}
}
