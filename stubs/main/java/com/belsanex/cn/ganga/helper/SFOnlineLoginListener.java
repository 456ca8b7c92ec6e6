/*
 * Stand-in for the channel sign-in and billing SDK's login listener
 * (com.belsanex.cn.ganga.helper.SFOnlineLoginListener).
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String reason, Object customParams);

	void onLogout(Object customParams);
}
