/*
 * Robolectric tests of PluginProxy and HostPluginConnection. initNewPlugin stores the plugin
 * settings and builds one shared connection, and each PluginProxy call starts the plugin activity
 * and then broadcasts a numbered request. A missing or outdated plugin raises a dialog instead,
 * and that dialog can install the apk copied from assets. Broadcasts coming back from the plugin
 * end as LuaBridge log lines. setUp resets PluginProxy's statics and FileProvider's path cache
 * before building a ThirdActivity, and start() then installs a fake plugin of a chosen version and
 * runs initNewPlugin.
 */
package org.cocos2dx.lua.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import com.cxx.aidl.PluginInterface;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.cocos2dx.lua.tools.LuaFuncCallActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginProxyTest {
	/**
	 * Plugin package name, used both in the settings string for initNewPlugin and for the fake
	 * package installed in the shadow package manager.
	 */
	static final String PKG = "com.test.plugin";
	ThirdActivity act;

	@Before
	public void setUp() throws Exception {
		// PluginProxy's statics outlive a test in Robolectric's sandbox
		for (String f : new String[] {"connection", "lastClickTime"}) {
			Field fd = PluginProxy.class.getDeclaredField(f);
			fd.setAccessible(true);
			// connection goes back to null so the next initNewPlugin creates a fresh one;
			// lastClickTime goes to 0L so the repeat-login guard, which ignores a second login
			// within 3 s, does not swallow a test's first call.
			fd.set(null, f.equals("connection") ? null : (Object) 0L);
		}
		// FileProvider keeps the folders of an earlier test's sandbox in a static cache
		((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
		// setup() runs the activity through create, start and resume. Its package manager,
		// broadcasts and started activities are what the assertions inspect.
		act = Robolectric.buildActivity(ThirdActivity.class).setup().get();
	}

	/**
	 * installed is the version code of the fake plugin package, and 0 or less installs nothing,
	 * which counts as a missing plugin. The settings end with pluginServiceVersion=3, so start(1)
	 * gives an old plugin and start(3) a current one.
	 */
	void start(int installed) {
		if (installed > 0) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = PKG;
			pi.versionCode = installed;
			shadowOf(act.getPackageManager()).installPackage(pi);
		}
		LuaFuncCallActivity.initNewPlugin("wx_app_id=wxa;wx_secret=sec;wx_mch_id=m1;wx_api_key=k1;qq_app_id=q1;"
				+ "hostPackageName=host;plugin_package_name=" + PKG + ";plugin_file_name=CxxPluginB8.apk;pluginServiceVersion=3");
	}

	/**
	 * Reads the private static connection reflectively, so tests can check its identity or call
	 * sendRequestToPlugin on it directly.
	 */
	HostPluginConnection conn() throws Exception {
		Field fd = PluginProxy.class.getDeclaredField("connection");
		fd.setAccessible(true);
		return (HostPluginConnection) fd.get(null);
	}

	/** The plugin activity is started after 500 ms, the request broadcast 500 ms later. */
	Intent request(int number) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(new ComponentName(PKG, HostPluginConnection.PLUGIN_ACTIVITE_PATH),
				shadowOf(act).getNextStartedActivity().getComponent());
		// The broadcast arrives off the main looper, so idling is not enough: this polls up to 300
		// times 10 ms, about 3 s, before get(0) would throw on an empty list.
		for (int i = 0; i < 300 && shadowOf(act.getApplication()).getBroadcastIntents().isEmpty(); i++) Thread.sleep(10);
		Intent r = shadowOf(act.getApplication()).getBroadcastIntents().get(0);
		// Clearing the list makes the next request() call see only the broadcast that follows.
		shadowOf(act.getApplication()).clearBroadcastIntents();
		assertEquals("com.torvedor.wx.pay.jf", r.getAction());
		assertEquals(number, r.getIntExtra("request", 0));
		return r;
	}

	@Test
	public void initSetsIdsAndCreatesConnectionOnce() throws Exception {
		start(3);
		HostPluginConnection first = conn();
		assertEquals(PKG, HostPluginConnection.PLUGIN_PACKAGE_NAME);
		// Lua's other init changes the ids; the connection (and its version 3) stays
		LuaFuncCallActivity.startPluginService("9", "wxB", "m2", "k2", "q2", "http://w", "T", "S", "h2");
		assertSame(first, conn());
		PluginProxy.shareImgToWX("/i.png", "false");
		assertEquals("wxB", request(1).getStringExtra("app_id"));
	}

	@Test
	public void installedPluginGetsEachRequest() throws Exception {
		start(3);
		PluginProxy.init_ShareData("webpage_url=http://w;shareTitle=T;shareSummary=S");
		PluginProxy.loginToWx();
		PluginProxy.loginToWx();
		// Two logins back to back yield a single request 6. Its app_secret is the wx_secret from
		// start's settings.
		assertEquals("sec", request(6).getStringExtra("app_secret"));
		assertNull(shadowOf(act).getNextStartedActivity()); // second login within 3 s ignored
		PluginProxy.loginOutWx();
		request(7);
		PluginProxy.on_click_wx("x", "12", "SN1", "att", "body", "http://n");
		// Request numbers seen here are 1 image to WX, 2 web page to WX, 3 image to QQ, 4 web page
		// to QQ, 5 pay, 6 login and 7 logout.
		Intent pay = request(5);
		// The price string is turned into fen: "12" times 100 gives "1200".
		assertEquals("1200", pay.getStringExtra("total_fee"));
		assertEquals("SN1", pay.getStringExtra("out_trade_no"));
		PluginProxy.shareImgToQQ("/i.png", "false");
		assertEquals("/i.png", request(3).getStringExtra("imageUrl"));
		PluginProxy.shareImgToWX("/i.png", "true");
		assertTrue(request(1).getBooleanExtra("isTimeline", false));
		PluginProxy.shareWebPageToQQ("/i.png", "true");
		// targetUrl comes from webpage_url in init_ShareData, not from the image path argument.
		assertEquals("http://w", request(4).getStringExtra("targetUrl"));
		PluginProxy.shareWebPageToWX("/i.png", "false");
		Intent web = request(2);
		assertEquals("T", web.getStringExtra("title"));
		// host comes from hostPackageName in start's settings.
		assertEquals("host", web.getStringExtra("host"));
		// two requests within a second each reach the plugin
		PluginProxy.shareImgToQQ("/a.png", "false");
		PluginProxy.shareImgToWX("/b.png", "false");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (int i = 0; i < 300 && shadowOf(act.getApplication()).getBroadcastIntents().size() < 2; i++) Thread.sleep(10);
		Set<Integer> numbers = new HashSet<>();
		for (Intent i : shadowOf(act.getApplication()).getBroadcastIntents()) numbers.add(i.getIntExtra("request", 0));
		// Both requests go out after a single 500 ms idle. Their order is not fixed, so only the
		// set {1, 3} is compared.
		assertEquals(new HashSet<>(Arrays.asList(1, 3)), numbers);
	}

	@Test
	public void missingOrOldPluginPromptsAndInstallsFromAssets() throws Exception {
		start(0);
		PluginProxy.loginToWx();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("安装"));
		// Runs setUp again to reset the statics and build a new activity, so start(1) sees no
		// connection from start(0).
		setUp();
		start(1);
		PluginProxy.on_click_wx("x", "1", "SN", "a", "b", "n");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("更新"));
		// The positive button copies the 22-byte plugin apk from assets into the files dir and
		// starts the package installer with a FileProvider content URI.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22, new File(act.getFilesDir(), "CxxPluginB8.apk").length());
		Intent install = shadowOf(act).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.torvedor.yijie.cxxprovider/files/CxxPluginB8.apk", install.getDataString());
		// With targetSdkVersion lowered to 23, the same button starts the installer with a plain
		// file Uri instead of a content URI.
		act.getApplicationInfo().targetSdkVersion = 23;
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.fromFile(new File(act.getFilesDir(), "CxxPluginB8.apk")), shadowOf(act).getNextStartedActivity().getData());
	}

	@Test
	public void pluginResultsReachLua() throws Exception {
		start(3);
		PluginProxy.setShareResultCallback(11);
		PluginProxy.setWxLoginResultCallback(12);
		act.sendBroadcast(new Intent("com.cxx.ywyx.share").putExtra("type", "ok"));
		act.sendBroadcast(new Intent("com.cxx.ywyx.wxlogin").putExtra("loginParam", "{\"openid\":\"o1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Each result is logged as "call <function id>:<value>", using the ids registered just
		// above.
		assertEquals("call 11:ok", ShadowLog.getLogsForTag("LuaBridge").get(0).msg);
		assertEquals("call 12:{\"openid\":\"o1\"}", ShadowLog.getLogsForTag("LuaBridge").get(1).msg);
	}

	@Test
	public void sendRequestBindsServiceAndHandsOverBundle() throws Exception {
		start(3);
		final ArrayBlockingQueue<Bundle> got = new ArrayBlockingQueue<>(1);
		// Robolectric's bindService to PKG/PKG.S hands back this Stub, whose sendRequest puts the
		// bundle in the queue.
		shadowOf(act.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(PKG, PKG + ".S"),
				new PluginInterface.Stub() {
					public void sendRequest(Bundle data) { got.add(data); }
				});
		Bundle b = new Bundle();
		b.putString("k", "v");
		conn().sendRequestToPlugin(b);
		shadowOf(Looper.getMainLooper()).idle();
		// poll waits up to 5 s, because the bound call may land on another thread.
		assertEquals("v", got.poll(5, TimeUnit.SECONDS).getString("k"));
		assertEquals(PKG, shadowOf(act.getApplication()).getNextStartedService().getPackage());
	}

	@Test
	public void packageAddedMarksPluginInstalled() throws Exception {
		start(0);
		// With no plugin installed, sendRequestToPlugin shows a dialog and binds nothing.
		conn().sendRequestToPlugin(new Bundle()); // missing: prompt, no binding
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(shadowOf(act.getApplication()).getBoundServiceConnections().isEmpty());
		// PACKAGE_ADDED for the plugin's package marks it installed without any change to the
		// package manager, so the next request binds exactly once.
		act.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
		shadowOf(Looper.getMainLooper()).idle();
		conn().sendRequestToPlugin(new Bundle());
		assertEquals(1, shadowOf(act.getApplication()).getBoundServiceConnections().size());
	}
}
