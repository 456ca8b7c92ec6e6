/*
 * Stand-in for the channel sign-in and billing SDK's pay result listener
 * (com.belsanex.cn.ganga.helper.SFOnlinePayResultListener).
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String msg);

	void onFailed(String msg);

	void onOderNo(String orderNo);
}
