/*
 * Robolectric tests of Tools and its neighbours in org.cocos2dx.lua.tools: network type and signal
 * level, vibration, clipboard, the WebView overlay, location lookup, screen and version queries,
 * LoginInfo's device JSON, bitmap compression, apk download and ParseParamString. Values sent to
 * Lua are read back by lua(), which idles the main looper and joins LuaBridge log lines with '|'.
 * setUp clears FileProvider's static path cache and builds the ThirdActivity whose system services
 * the assertions read.
 */
package org.cocos2dx.lua.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.*;
import android.location.*;
import android.net.*;
import android.net.wifi.*;
import android.os.*;
import android.telephony.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import java.io.File;
import java.util.Arrays;
import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	Activity a;

	@Before public void setUp() {
		// FileProvider keeps the folders of an earlier test's sandbox in a static cache
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
		a = Robolectric.buildActivity(ThirdActivity.class).setup().get();
	}

	static String lua() {
		idle();
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("LuaBridge")) b.append(i.msg).append('|');
		return b.toString();
	}

	/**
	 * Runs every main-looper task that is already due, without moving the clock.
	 */
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	/**
	 * A type below 0 leaves no active network. Otherwise sub is the mobile subtype, and subName,
	 * when given, replaces the subtype's name.
	 */
	void net(int type, int sub, String subName) {
		NetworkInfo n = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, sub, true, NetworkInfo.State.CONNECTED);
		if (subName != null) n.setSubtype(sub, subName);
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(n);
	}

	@Test public void netType() {
		// Rows are {type, subtype, expected}, with type 0 meaning mobile: no network gives 0, wifi
		// 5, EDGE 1, HSPAP 2, LTE 3 and ethernet 0.
		int[][] c = {{-1, 0, 0}, {ConnectivityManager.TYPE_WIFI, 0, 5}, {0, TelephonyManager.NETWORK_TYPE_EDGE, 1},
				{0, TelephonyManager.NETWORK_TYPE_HSPAP, 2}, {0, TelephonyManager.NETWORK_TYPE_LTE, 3}, {ConnectivityManager.TYPE_ETHERNET, 0, 0}};
		for (int[] x : c) { net(x[0], x[1], null); assertEquals(x[2], Tools.GetNetType()); }
		// An NR subtype is judged by its name: "TD-SCDMA" gives 2, while "NR" gives -1.
		net(0, TelephonyManager.NETWORK_TYPE_NR, "TD-SCDMA");
		assertEquals(2, Tools.GetNetType());
		net(0, TelephonyManager.NETWORK_TYPE_NR, "NR");
		assertEquals(-1, Tools.GetNetType());
	}

	@Test public void netSignal() throws Exception {
		// Each net() is followed by GetNetType() so that GetNetSignal works from the type just
		// found. With no network, function 7 is only released.
		net(-1, 0, null); Tools.GetNetType();
		Tools.GetNetSignal(7);
		assertEquals("release 7|", lua());
		WifiInfo w = ShadowWifiInfo.newInstance();
		shadowOf(w).setRssi(-55);
		shadowOf(a.getSystemService(WifiManager.class)).setConnectionInfo(w);
		net(ConnectivityManager.TYPE_WIFI, 0, null); Tools.GetNetType();
		Tools.GetNetSignal(8);
		// A wifi RSSI of -55 is reported as 2. The answer arrives off the main looper, hence up to
		// 100 polls of 20 ms.
		for (int i = 0; i < 100 && !lua().contains("call 8:2"); i++) Thread.sleep(20);
		assertTrue(lua().contains("call 8:2"));
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = a.getSystemService(TelephonyManager.class);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		net(0, TelephonyManager.NETWORK_TYPE_UMTS, null); Tools.GetNetType();
		Tools.GetNetSignal(9);
		// On a UMTS network a GSM reading of -95 gives 0. Every later setSignalStrength makes the
		// listener send a new value for 9.
		SignalStrength s = new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-95, 0, Integer.MAX_VALUE),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
		shadowOf(tm).setSignalStrength(s);
		assertTrue(lua().endsWith("call 9:0|"));
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(-60, -75, -10, 5, 10, 1),
				new CellSignalStrengthNr()));
		// On an LTE network these LTE readings give level 2.
		assertTrue(lua().endsWith("call 9:2|"));
		// an LTE network with no LTE reading: nothing is reported
		shadowOf(tm).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
				new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
		assertTrue(lua().endsWith("call 9:2|"));
		// Stopping unregisters the listener and releases 9, so the next signal change adds only
		// the release line.
		Tools.StopNetSignalFunc();
		shadowOf(tm).setSignalStrength(s);
		assertTrue(lua().endsWith("call 9:2|release 9|"));
	}

	@Test public void vibrate() {
		Tools.Vibrate(300);
		ShadowVibrator v = shadowOf(a.getSystemService(Vibrator.class));
		assertEquals(300, v.getMilliseconds());
		Tools.Vibrate(new long[] {0, 100, 50}, true);
		assertArrayEquals(new long[] {0, 100, 50}, v.getPattern());
		// With the repeat flag true, the pattern {0, 100, 50} repeats from index 1.
		assertEquals(1, v.getRepeat());
	}

	@Test public void clipboard() {
		Tools.copyBoard("abc");
		assertEquals("abc", a.getSystemService(ClipboardManager.class).getText().toString());
		// A null text leaves the earlier clip in place.
		Tools.copyBoard(null);
		assertEquals("abc", a.getSystemService(ClipboardManager.class).getText().toString());
	}

	@Test public void webView() {
		// The strings are screen fractions. The test expects the overlay to be half the screen
		// wide, with a top margin of 0.1 of the height and a left margin of 0.25 of the width.
		Tools.openWebView("http://example.test/", "0.1", "0.2", "0.25", "0.25");
		ViewGroup root = a.findViewById(android.R.id.content);
		// The overlay is the last child added to the content frame: a logo image first, then a
		// LinearLayout holding the WebView.
		FrameLayout lay = (FrameLayout) root.getChildAt(root.getChildCount() - 1);
		Display d = a.getWindowManager().getDefaultDisplay();
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) lay.getLayoutParams();
		assertEquals((int) (d.getWidth() * 0.5f), p.width);
		assertEquals((int) (d.getHeight() * 0.1f), p.topMargin);
		assertEquals((int) (d.getWidth() * 0.25f), p.leftMargin);
		assertEquals(com.cxx.dfhbase.R.drawable.logo_bg, shadowOf(((ImageView) lay.getChildAt(0)).getDrawable()).getCreatedFromResId());
		WebView w = (WebView) ((LinearLayout) lay.getChildAt(1)).getChildAt(0);
		assertEquals("http://example.test/", shadowOf(w).getLastLoadedUrl());
		Tools.destroyWebView();
		// destroyWebView removes both children and destroys the WebView.
		assertEquals(0, lay.getChildCount());
		assertTrue(shadowOf(w).wasDestroyCalled());
	}

	@Test public void location() {
		LocationManager lm = a.getSystemService(LocationManager.class);
		Tools.getLocation(4);
		// No fix has arrived yet, so nothing reaches Lua.
		assertEquals("", lua());
		// The geocoder is a static field of Tools, so the test can preset the address it returns.
		Geocoder g = ReflectionHelpers.getStaticField(Tools.class, "geocoder");
		Address ad = new Address(null);
		ad.setLocality("杭州市");
		shadowOf(g).setFromLocation(Arrays.asList(ad));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(30.2); l.setLongitude(120.1);
		shadowOf(lm).simulateLocation(l);
		// The locality reaches Lua without its last character.
		assertEquals("call 4:杭州|", lua());
		Tools.removeLocationUpdates();
		shadowOf(lm).simulateLocation(l);
		// After removeLocationUpdates a new fix adds nothing.
		assertEquals("call 4:杭州|", lua());
		// every provider off: no provider to ask, nothing to Lua
		for (String p : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(p, false);
		// With all providers disabled, function 5 is never called.
		Tools.getLocation(5);
		assertEquals("call 4:杭州|", lua());
	}

	@Test public void deviceAnswers() {
		Display d = a.getWindowManager().getDefaultDisplay();
		assertEquals(d.getHeight(), Tools.getScreenHeight(a));
		assertEquals(d.getWidth(), Tools.getScreenWidth(a));
		// The test app's versionCode is expected to be 1, and hasSdcard follows the external
		// storage state.
		assertEquals(1, Tools.getVersionCode());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(Tools.hasSdcard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(Tools.hasSdcard());
	}

	@Test public void loginInfo() throws Exception {
		Display d = a.getWindowManager().getDefaultDisplay();
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf(a.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		LoginInfo.init(a);
		JSONObject j = new JSONObject(LoginInfo.phoneinfo.toString());
		assertEquals("860000000000001", j.getString("device"));
		// With no line number or subscriber id available, the JSON holds the NO_MOBILE and NO_IMSI
		// markers.
		assertEquals("NO_MOBILE", j.getString("mobile"));
		assertEquals("NO_IMSI", j.getString("imsi"));
		assertEquals(String.valueOf(d.getWidth()), j.getString("width"));
		assertEquals(Build.MODEL, j.getString("model"));
	}

	@Test public void compressBmp() {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// Fills opaque pixels whose colour varies with both coordinates, so the bitmap is not a
		// flat colour.
		for (int i = 0; i < 400; i++) for (int k = 0; k < 300; k++) b.setPixel(i, k, 0xff000000 | i * 0x9e3779b1 + k * 0x7f4a7c15 & 0x3f3f3f);
		File f = new File(a.getCacheDir(), "p.jpg");
		Tools.compressBmpToFile(b, f.getPath(), 1);
		assertTrue(f.length() < 2048);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		// With 1 as the third argument the JPEG stays under 2048 bytes and shrinks from 400 to 80
		// px wide, a factor of 5.
		assertEquals(80, o.outWidth);
	}

	@Test public void downloadApk() throws Exception {
		stubserver.StubServer srv = stubserver.StubServer.start(0);
		try {
			// With "false" a confirmation dialog comes first. Confirming downloads the 8192-byte
			// file into the cache dir behind a ProgressDialog, then starts the installer with a
			// content URI.
			LuaFuncCallActivity.downloadApk(srv.url("/files/new.apk"), "false");
			idle();
			android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("更新发现新版本，是否下载安装？", shadowOf(d).getTitle() + "" + shadowOf(d).getMessage());
			d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
			android.content.Intent i = null;
			// The download runs off the main looper, so this polls up to 200 times 25 ms and idles
			// each round until an activity starts.
			for (int n = 0; n < 200 && (i = shadowOf(a).getNextStartedActivity()) == null; n++) { Thread.sleep(25); idle(); }
			android.app.Dialog p = ShadowDialog.getLatestDialog();
			assertTrue(p instanceof android.app.ProgressDialog && ShadowDialog.getShownDialogs().contains(p));
			assertEquals("content://com.torvedor.yijie.cxxprovider/cache/com.torvedor.yijie.apk", i.getDataString());
			assertEquals("application/vnd.android.package-archive", i.getType());
			assertEquals(8192, new File(a.getCacheDir(), "com.torvedor.yijie.apk").length());
			assertFalse(p.isShowing());
			// A URL the server does not serve closes the progress dialog without starting any
			// installer.
			new DownloadFile(a).downloadFile(srv.url("/none"), true);
			p = ShadowDialog.getLatestDialog();
			for (int n = 0; n < 200 && p.isShowing(); n++) { Thread.sleep(25); idle(); }
			assertFalse(p.isShowing());
			assertNull(shadowOf(a).getNextStartedActivity());
		} finally { srv.stop(); }
	}

	@Test public void parseParams() {
		// A null separator splits on ';', and each entry is cut at its first '=', so b_c keeps
		// "x=y"; "-bad=2" and "c" are dropped. The TreeMap gives a fixed print order.
		assertEquals("{a=1, b_c=x=y}", new java.util.TreeMap<>(ParseParamString.parse("a=1;b_c=x=y;-bad=2;c", null)).toString());
		// With ',' as the separator, the trailing separator adds no entry.
		assertEquals("{k=v}", ParseParamString.parse("k=v,", ",").toString());
	}
}
