/*
 * Robolectric tests of ThirdActivity's static bridge to SFOnlineHelper, covering login checked
 * against a StubServer, pay, logout, exit, role data and lifecycle forwarding. Values sent to Lua
 * appear as LuaBridge log lines such as "call id:value" and "release id", and SDK calls appear as
 * SFOnlineHelper log lines. Each test starts its own StubServer and ThirdActivity, and until()
 * waits for results produced on other threads.
 */
package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdActivityTest {
	private StubServer server;
	private ActivityController<ThirdActivity> ctl;
	/**
	 * The same singleton ThirdActivity updates; tests set its login flag before a login and later
	 * read its flag and user.
	 */
	private final LoginHelper helper = LoginHelper.instance();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		ctl = Robolectric.buildActivity(ThirdActivity.class).setup();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Collects the messages logged under one tag, in order.
	 */
	static List<String> logs(String tag) {
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
			l.add(i.msg);
		}
		return l;
	}

	/**
	 * Polls up to 500 times 10 ms, about 5 s, idling the main looper each round so posted
	 * callbacks run. It fails the test if the condition never holds.
	 */
	static void until(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.getAsBoolean());
	}

	@Test
	public void loginCheckedByServerReachesLuaOnce() throws Exception {
		// The SDK login yields a user, and the server at /login/check confirms it. Lua then gets
		// channelUserId + ">o<" + token, and the function is released.
		ThirdActivity.initYiJie(server.url("/login/check"));
		ThirdActivity.setThirdLoginCallback(7);
		helper.setLogin(false);
		ThirdActivity.YiJieLogin("bland", "app9", "u");
		until(() -> logs("LuaBridge").size() == 2);
		SFOnlineUser u = helper.getOnlineUser();
		assertTrue(helper.isLogin());
		assertEquals(Arrays.asList("call 7:" + u.getChannelUserId() + ">o<" + u.getToken(), "release 7"),
				logs("LuaBridge"));
		// Function 7 was released, so a second successful login reaches Lua with nothing new; the
		// count stays 2.
		helper.setLogin(false);
		ThirdActivity.YiJieLogin("bland", "app9", "u");
		until(helper::isLogin);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, logs("LuaBridge").size());
		// a server that does not answer: not logged in, nothing to Lua
		ThirdActivity.initYiJie(server.url("/none"));
		ThirdActivity.setThirdLoginCallback(8);
		ThirdActivity.YiJieLogin("bland", "app9", "u");
		until(() -> !helper.isLogin());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, logs("LuaBridge").size());
	}

	@Test
	public void payPriceInFenAndResultToLua() {
		ThirdActivity.setPayStateCallback(5);
		// The price "6" reaches the SDK as 600 with count 1. In Lua values, 2 reports the order
		// number, 0 a failed pay and 1 a paid one.
		ThirdActivity.on_click_YiJie("gem", "6", "o1", "td", "http://n");
		shadowOf(Looper.getMainLooper()).idle();
		// the order number comes first; the function is released with the result, and not called again
		SFOnlineHelper.markNextPayPaid();
		// Function 5 was released after the first result, so this paid order adds no Lua line.
		ThirdActivity.on_click_YiJie("gem", "6", "o2", "td", "http://n");
		shadowOf(Looper.getMainLooper()).idle();
		ThirdActivity.setPayStateCallback(6);
		SFOnlineHelper.markNextPayPaid();
		ThirdActivity.on_click_YiJie("gem", "6", "o3", "td", "http://n");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logs(SFOnlineHelper.TAG).contains("pay:600,gem,1,td,http://n"));
		assertEquals(Arrays.asList("call 5:2", "call 5:0", "release 5", "call 6:2", "call 6:1", "release 6"), logs("LuaBridge"));
	}

	@Test
	public void logoutReachesLuaOneSecondLater() {
		ThirdActivity.setLoginOutCallBack(4);
		ThirdActivity.YiJieLoginOut();
		// Logout is delivered on a 1000 ms delay: nothing at 990 ms, and "call 4:null" plus
		// release once the last 10 ms pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
		assertTrue(logs("LuaBridge").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertEquals(Arrays.asList("call 4:null", "release 4"), logs("LuaBridge"));
	}

	@Test
	public void exitWithoutSdkScreenEndsProcess() {
		// System.exit is turned into an exception so that the test JVM lives on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			ThirdActivity.YiJieExit();
			fail();
		} catch (SecurityException e) {
			// The SDK reports it has no exit screen, and ThirdActivity then exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring no security manager keeps the exit trap from outliving this test.
			System.setSecurityManager(null);
		}
		assertTrue(logs(SFOnlineHelper.TAG).contains("exit"));
	}

	@Test
	public void roleDataReachesSdk() throws Exception {
		ThirdActivity.YJEnterGameData("r1", "Ann");
		ThirdActivity.YJRegisterData("r1", "Ann", "123");
		List<String> l = logs(SFOnlineHelper.TAG);
		// Role level and zone id are both "1", with a fixed zone name.
		assertTrue(l.contains("setRoleData:r1,Ann,1,1,鱼丸大区"));
		List<String> keys = new ArrayList<>();
		for (String s : l) {
			if (s.startsWith("setData:")) {
				// 8 is the length of "setData:"; the key runs to the first comma and the JSON
				// follows it.
				keys.add(s.substring(8, s.indexOf(',')));
				JSONObject o = new JSONObject(s.substring(s.indexOf(',') + 1));
				assertEquals("r1|Ann|123", o.getString("roleId") + "|" + o.getString("roleName") + "|" + o.getString("roleCTime"));
			}
		}
		// Across both calls, setData keys come in this order, each with the same role id, name and
		// creation time.
		assertEquals(Arrays.asList("createrole", "levelup", "enterServer"), keys);
	}

	@Test
	public void lifecycleReachesSdk() {
		// setup() already logged setLoginListener and the first onResume. The chain adds the rest,
		// and no onCreate or onStart line is expected.
		ctl.pause().stop().restart().start().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("setLoginListener", "onResume", "onPause", "onStop", "onRestart", "onResume",
				"onPause", "onStop", "onDestroy"), logs(SFOnlineHelper.TAG));
	}
}
