package com.belsanex.ganga.yj.pay;

/**
 * The device records item: a reserved I32 word at data (-1 until the sender clears it), then records, each an I16 tag, a type
 * byte and the value (I64, or UTF-8 with a 2-byte length).
 */
public class RequestBuilder extends PackItem {
	public int data;

	public RequestBuilder() {
		super(PayConstants.ITEM_DEVICE, new ByteWriter());
		data = body.length();
		body.writeI32(-1);
	}

	public ByteWriter body() {
		return body;
	}

	public void put(int tag, long value) {
		body.writeI16(tag);
		body.writeI8(PayConstants.RECORD_LONG);
		body.writeI64(value);
	}

	public void put(int tag, String value) {
		body.writeI16(tag);
		body.writeI8(PayConstants.RECORD_STRING);
		body.writeUTF8WithLength(value, 2);
	}
}
