package com.belsanex.ganga.yj.pay;

/**
 * Constants of the pay protocol. A packet is a list of items, each an I32 tag, an I32 length and
 * that many bytes; the header item comes first, the command's payload (tagged with its command
 * number) last. The answer is an I32 command, an I32 result code and the payload.
 */
public class PayConstants {
	public static final int PROTOCOL_VERSION = 1;
	/** Key of ByteCodec for the pay protocol. */
	public static final int CODEC_KEY = 7;
	public static final int ITEM_HEADER = 0x7f01;
	/** The device records of RequestBuilder. */
	public static final int ITEM_DEVICE = 0x7f02;
	public static final int ITEM_EXTRA = 0x7f03;
	/** Balance queries need no device records, nor do the requests answered with the config. */
	public static final int CMD_SKIP_EXTRA = PayRequests.BALANCE_REQ;
	public static final int SUB_SKIP_EXTRA = PayRequests.CONFIG_RESP;
	/** Type bytes of RequestBuilder's records. */
	public static final int RECORD_LONG = 1;
	public static final int RECORD_STRING = 2;
}
