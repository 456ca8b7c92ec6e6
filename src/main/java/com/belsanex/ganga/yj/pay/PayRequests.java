/*
 * Command numbers of the pay gateway, counting up from 0x2101. Each request is odd and its answer
 * is the next even number, so callers such as WXPayManager pass cmd + 1 as the expected answer.
 */
package com.belsanex.ganga.yj.pay;

/**
 * Command numbers of the pay gateway. Each answer carries its request's number plus one.
 */
public class PayRequests {
	public static final int ORDER_REQ = 0x2101;
	public static final int ORDER_RESP = 0x2102;
	public static final int CONFIG_REQ = 0x2103;
	public static final int CONFIG_RESP = 0x2104;
	public static final int BALANCE_REQ = 0x2105;
	public static final int BALANCE_RESP = 0x2106;
	public static final int ALIPAY_ORDER_REQ = 0x2107;
	public static final int ALIPAY_ORDER_RESP = 0x2108;
	public static final int WX_ORDER_REQ = 0x2109;
	public static final int WX_ORDER_RESP = 0x210a;
	public static final int VIRTUAL_CURRENCY_REQ = 0x210b;
	public static final int VIRTUAL_CURRENCY_RESP = 0x210c;
	/**
	 * WXPayManager uses this pair instead of the WeChat pair when a plugin package is named.
	 */
	public static final int PLUGIN_ORDER_REQ = 0x210d;
	public static final int PLUGIN_ORDER_RESP = 0x210e;
	public static final int REPORT_REQ = 0x210f;
	public static final int REPORT_RESP = 0x2110;
}
