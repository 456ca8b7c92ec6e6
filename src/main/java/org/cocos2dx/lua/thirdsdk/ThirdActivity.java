/*
 * Connects a Cocos2d-x Lua game to the SFOnlineHelper SDK. Lua first registers callback function
 * ids through the static setters, then calls the static entry points to initialise, log in, pay,
 * log out, exit and report role data. Those entry points use mActivity and mContext, which are set
 * in onCreate, so they only work after the activity exists. SDK calls are posted to the UI thread,
 * and results go back to Lua on the GL thread. A successful SDK login is stored in LoginHelper and
 * checked against a server on a background thread; only a SUCCESS reply passes the user id and
 * token to Lua.
 */
package org.cocos2dx.lua.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.tools.LuaFuncCallActivity;
import org.json.JSONObject;

/**
 * Forwards the lifecycle to the SDK and acts as the SDK's login listener, so every static method
 * shares the state of the one running instance.
 */
public class ThirdActivity extends LuaFuncCallActivity implements SFOnlineLoginListener {
	/**
	 * Static so the static methods called from Lua can reach the activity; they assume onCreate
	 * has already run.
	 */
	static Activity mActivity;
	static Context mContext;

	/**
	 * Lua function ids; 0 means none is registered, and every call checks for a value above 0.
	 * After a one-shot callback is released its id becomes -1, so it cannot fire twice.
	 */
	private static int loginCallBackId = 0;
	private static int loginAutoCallBackId = 0;
	private static int loginOutCallBackId = 0;
	private static int payStateCallBackId = 0;
	private static String mAppId = "";
	private static String mPlatform = "";
	private static String mLoginUrl = "";
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;
		mContext = this;
		// 初始化监听器
		SFOnlineHelper.setLoginListener(mActivity, this);
		helper = LoginHelper.instance();
		// Created in onCreate so the delayed logout message is handled on the thread that ran
		// onCreate; each message calls the logout Lua function with a null argument.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (loginOutCallBackId > 0) {
					ThirdActivity.this.callbackLuaFunc(loginOutCallBackId, null);
				}
			}
		};
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	public static void setThirdLoginCallback(int nHandler) {
		loginCallBackId = nHandler;
	}

	public static void setAutoLoginCallback(int nHandler) {
		loginAutoCallBackId = nHandler;
	}

	public static void setLoginOutCallBack(int nHandler) {
		loginOutCallBackId = nHandler;
	}

	public static void setPayStateCallback(int nHandler) {
		payStateCallBackId = nHandler;
	}

	// 初始化SDK
	public static void initYiJie(String loginCheckUrl) {
		// Stored on LoginHelper so that LoginCheck later puts this base address in front of the
		// query built by createLoginURL.
		LoginHelper.CP_LOGIN_CHECK_URL = loginCheckUrl;
		// 调用初始化接口
		SFOnlineHelper.onCreate(mActivity);
	}

	// 登入
	public static void YiJieLogin(String platform, String appid, String loginUrl) {
		// Kept for createLoginURL, which adds platform and appid to the check query after the SDK
		// reports a login.
		mAppId = appid;
		mPlatform = platform;
		mLoginUrl = loginUrl;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SFOnlineHelper.login(mActivity, "Login");
			}
		});
	}

	// 支付
	public static void on_click_YiJie(final String warename, final String price, final String orderNo,
			final String tranferData, final String notify_url) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The price string is in whole units and is multiplied by 100 before it goes to
				// the SDK, so "6" is sent as 600. The quantity is always 1. Text that is not a
				// number throws NumberFormatException on the UI thread.
				SFOnlineHelper.pay(mContext, Integer.parseInt(price) * 100, warename, 1, tranferData, notify_url,
						new SFOnlinePayResultListener() {
							@Override
							public void onSuccess(String arg0) {
								// 支付成功
								payStateCallBackForCocos2dx("1");
							}

							@Override
							public void onFailed(String arg0) {
								// 支付失败
								payStateCallBackForCocos2dx("0");
							}

							@Override
							public void onOderNo(String arg0) {
								// 收到订单号
								payStateCallBackForCocos2dx("2");
							}
						});
			}
		});
	}

	// 登出
	public static void YiJieLoginOut() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SFOnlineHelper.logout(mActivity, "LoginOut");
			}
		});
	}

	// 退出界面
	public static void YiJieExit() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// SDK退出接口
				SFOnlineHelper.exit(mActivity, new SFOnlineExitListener() {
					// 如果初始化没有配置SDK的退出界面，走次回调,游戏应该直接退出（游戏自己的退出界面的逻辑）
					@Override
					public void onNoExiterProvide() {
						// 关闭程序
						System.exit(0);
					}

					@Override
					public void onSDKExit(boolean bool) {
						// 关闭程序
						if (bool) {
							// When the SDK passes false, the process keeps running and the game
							// stays open.
							System.exit(0);
						}
					}
				});
			}
		});

	}

	static void payStateCallBackForCocos2dx(final String pays) {
		// Pay results go to Lua on the GL thread: "1" success, "0" failure, "2" order number
		// received. The order number comes first, so the function is released, and its id reset,
		// only with the result.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				if (payStateCallBackId > 0) {
					// 调用lua的方法
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payStateCallBackId, pays);
					if (!"2".equals(pays)) {
						// 释放lua的方法
						Cocos2dxLuaJavaBridge.releaseLuaFunction(payStateCallBackId);
						payStateCallBackId = -1;
					}
				}
			}
		});
	}

	// 传递游戏服务器数据
	public static void YJEnterGameData(String roleID, String roleName) {
		// Reports the role with a fixed level-like "1", zone id "1" and a fixed zone name,
		// whatever the server really is.
		SFOnlineHelper.setRoleData(mContext, roleID, roleName, "1", "1", "鱼丸大区");
	}

	// 传递游戏注册数据
	public static void YJRegisterData(String roleId, String toleName, String roleCTime) {
		try {
			// The same JSON is sent for the create-role, level-up and enter-server events. Only
			// the role id, name and creation time come from the caller, and every other field is
			// fixed. Any exception is logged and not rethrown.
			JSONObject ex_data = new JSONObject();
			ex_data.put("roleId", roleId);
			ex_data.put("roleName", toleName);
			ex_data.put("roleLevel", 1);
			ex_data.put("zoneId", "1");
			ex_data.put("zoneName", "鱼丸大区");
			ex_data.put("balance", "0");
			ex_data.put("vip", "1");
			ex_data.put("partyName", "无帮派");
			ex_data.put("roleCTime", roleCTime);
			ex_data.put("roleLevelMTime", "54456556");
			SFOnlineHelper.setData(mContext, "createrole", ex_data.toString());
			SFOnlineHelper.setData(mContext, "levelup", ex_data.toString());
			SFOnlineHelper.setData(mContext, "enterServer", ex_data.toString());
		} catch (Exception e) {
			Log.e("ganga", "LoginCheck ERROR:" + e.toString());
		}
	}

	/**
	 * Builds only the query part. Its four user fields are URL-encoded in UTF-8, for example
	 * "?app=...&sdk=...&uin=...&sess=...&blandName=...&appid=...". It returns null when there is
	 * no helper or no stored user.
	 */
	private String createLoginURL() throws UnsupportedEncodingException {

		if (helper != null && helper.getOnlineUser() != null) {

			SFOnlineUser user = helper.getOnlineUser();
			String url = "?app=" + URLEncoder.encode(user.getProductCode(), "utf-8") + "&sdk="
					+ URLEncoder.encode(user.getChannelId(), "utf-8") + "&uin="
					+ URLEncoder.encode(user.getChannelUserId(), "utf-8") + "&sess="
					+ URLEncoder.encode(user.getToken(), "utf-8") + "&blandName=" + mPlatform + "&appid=" + mAppId;
			return url;
		}
		return null;
	}

	/**
	 * One-shot call: the Lua function is released straight after it is called, so a given id can
	 * be used only once.
	 */
	private void callbackLuaFunc(final int functionId, final String strInput) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				if (functionId > 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, strInput);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
				}
			}
		});
	}

	/**
	 * Assigned in onCreate; the null checks below guard against calls made before that.
	 */
	static LoginHelper helper = null;

	@Override
	public void onLoginFailed(String arg0, Object arg1) {
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object arg1) {
		if (helper != null) {
			// Stored before LoginCheck because createLoginURL reads the user back from the helper
			// and not from the parameter.
			helper.setOnlineUser(user);
		}
		// 登入成功，登入验证
		LoginCheck(user);
	}

	// 后台验证登入
	public void LoginCheck(final SFOnlineUser user) {
		if (helper != null) {
			// In debug mode the server check is skipped and the login is marked done, but Lua's
			// login callback is never called.
			if (helper.isDebug()) {
				helper.setLogin(true);
			} else {
				Log.e("ganga", "LoginCheck user:" + user.toString());
				// The HTTP GET blocks, so it runs on a new thread. The reply must equal SUCCESS,
				// ignoring case; any other reply, or an exception, leaves Lua without a callback.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String url = LoginHelper.CP_LOGIN_CHECK_URL + createLoginURL();
							if (url != null) {
								String result = LoginHelper.executeHttpGet(url);
								if (result != null && result.equalsIgnoreCase("SUCCESS")) {
									if (helper != null) {
										helper.setLogin(true);
									}
									// Runs on the worker thread; the method it calls moves the Lua
									// call onto the GL thread.
									loginCallBackForCocos2dx(user.getChannelUserId(), user.getToken());
								} else {
									if (helper != null) {
										helper.setLogin(false);
									}

								}
							}
						} catch (Exception e) {
							Log.e("ganga", "LoginCheck ERROR:" + e.toString());
						}

					}
				}).start();
			}
		}
	}

	// 登入成功的回调
	private void loginCallBackForCocos2dx(final String userId, final String token) {
		// Joins the id and token with the literal separator, so user "42" with token "abc" is sent
		// as "42>o<abc".
		final String value = userId + ">o<" + token;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				if (loginCallBackId > 0) {
					// 调用lua的方法
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBackId, value);
					// 释放lua的方法
					Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallBackId);
					loginCallBackId = -1;
				}
			}
		});
	}

	// 自动登入成功的回调
	@SuppressWarnings("unused")
	private void AutologinCallBackForCocos2dx(final String userId, final String token) {
		// Builds the same string as loginCallBackForCocos2dx and sends it to the same
		// loginCallBackId.
		final String value = userId + ">o<" + token;
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			public void run() {
				if (loginCallBackId > 0) {
					// 调用lua的方法
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginCallBackId, value);
					// 释放lua的方法
					Cocos2dxLuaJavaBridge.releaseLuaFunction(loginCallBackId);
					loginCallBackId = -1;
				}
			}
		});
	}

	/**
	 * Sends an empty message with a 1000 ms delay; the handler made in onCreate then calls the
	 * logout Lua function.
	 */
	@Override
	public void onLogout(Object arg0) {
		// 延迟通知lua登出
		handler.sendMessageDelayed(handler.obtainMessage(), 1000);

	}

}
