package org.cocos2dx.lua.thirdsdk;

import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.ganga.base.IUtils;

import java.io.UnsupportedEncodingException;

/**
 * Holds the channel SDK's signed-in user and whether the game's server accepted it.
 */
public class LoginHelper {
	/** The game server's login check; initYiJie sets it. */
	public static String CP_LOGIN_CHECK_URL = "";

	private static LoginHelper instance;

	private boolean debug = false;
	private boolean login = false;
	private SFOnlineUser onlineUser;

	public static LoginHelper instance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	/** The reply body as text, or null when the request failed. */
	public static String executeHttpGet(String url) throws UnsupportedEncodingException {
		byte[] body = IUtils.httpGet(url);
		return body == null ? null : new String(body, "utf-8");
	}

	/** In debug mode the login is not checked by the server. */
	public boolean isDebug() {
		return debug;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public SFOnlineUser getOnlineUser() {
		return onlineUser;
	}

	public void setOnlineUser(SFOnlineUser onlineUser) {
		this.onlineUser = onlineUser;
	}
}
