/*
 * Stand-in for the channel sign-in and billing SDK's exit listener
 * (com.belsanex.cn.ganga.helper.SFOnlineExitListener).
 */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
	/** The SDK has no exit screen: the game runs its own exit. */
	void onNoExiterProvide();

	/** The SDK's exit screen closed; true when the player chose to leave. */
	void onSDKExit(boolean exit);
}
