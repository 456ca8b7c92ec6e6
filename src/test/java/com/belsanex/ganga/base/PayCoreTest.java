/*
 * Robolectric tests of the payment core against a StubServer started fresh for each test: SDK
 * initialisation with config and balance queries, order creation including a server outage,
 * YJLooper's worker thread, IUtils' settings, device, network, HTTP and encryption helpers, and
 * account input checks. Outcomes are gathered as strings in got, and await pumps the main looper
 * while polling, so callbacks posted there run during the wait. tearDown resets the static
 * PayConfig.URL so one test's order address does not reach the others.
 */
package com.belsanex.ganga.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.belsanex.ganga.yj.pay.CryptoUtil;
import com.belsanex.ganga.yj.pay.PayConfig;
import com.belsanex.ganga.yj.pay.PayConstants;
import com.belsanex.ganga.yj.pay.PayRequests;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayCoreTest {
	StubServer stub;
	Activity act;
	/**
	 * Shared by the listeners below; the looper test locks it because its entries are added on
	 * another thread.
	 */
	final List<String> got = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start(0);
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Static and written by orderGetsFreshIdOrFailsWhenServerDown, so it is cleared after
		// every test.
		PayConfig.URL = new byte[0];
		stub.stop();
	}

	/**
	 * Polls c up to 500 times, idling the main looper and sleeping 10 ms between polls (about 5 s
	 * at most), then asserts c, so a timeout fails the test instead of hanging it.
	 */
	public static void await(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 500 && !c.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(c.call());
	}

	YijiePayListener record() {
		// Appends " off main" to any callback that runs off the main looper, so an expected string
		// without the suffix also proves main-thread delivery.
		return (code, msg) -> got.add(code + ":" + msg + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
	}

	@Test
	public void initPointsSdkAtServerForConfigAndBalance() throws Exception {
		// init stores the app key and the gateway and web addresses; the key is read back at once
		// through IUtils.
		SFPayInterface.instance().init(act, "k9", stub.url("/pay/gate"), stub.url("/web"));
		assertEquals("k9", IUtils.getMiddleAppKey());
		// Only u1 is credited, so u2's balance comes back as 0.
		stub.payGateway.credit("u1", 42);
		SFOnlinePayHelper.getPayConfig(act, record());
		// Waiting for the config reply before asking for balances keeps the order of got fixed.
		await(() -> got.size() == 1);
		SFOnlinePayHelper.getBalance(act, "u1", record());
		SFOnlinePayHelper.getBalance(act, "u2", record());
		await(() -> got.size() == 3);
		// Code 15 carries the config JSON; code 0 carries a balance, 42 for u1 and 0 for the
		// uncredited u2.
		assertEquals("[15:{\"vcswitch\":1,\"vcrate\":10,\"consumerate\":10,\"vcname\":\"金币\"}, 0:42, 0:0]", got.toString());
	}

	DoAfter orderRecord() {
		return new DoAfter() {
			public void afterSuccess(SFOrder o) { got.add(o.orderId); }
			public void afterFailed(String m, Exception e) { got.add("failed"); }
		};
	}

	@Test
	public void orderGetsFreshIdOrFailsWhenServerDown() throws Exception {
		IUtils.init(act, "", stub.url("/pay/gate"), null);
		PayConfig.URL = stub.url("/pay/order").getBytes();
		PayInfo p = new PayInfo();
		p.charge = 600;
		SFOnlinePayHelper.createOrder(act, p, orderRecord());
		// A progress dialog is up while the first order is pending.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A second order is sent before the first answers; the two must come back with different
		// ids.
		SFOnlinePayHelper.createOrder(act, p, orderRecord());
		await(() -> got.size() == 2);
		// With both replies in, the dialog is gone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals(got.get(0), got.get(1));
		// The gateway recorded the charge of 600 under the id it returned, and lastItems holds the
		// header and the order request.
		assertEquals(600, (int) stub.payGateway.orders.get(got.get(1)));
		assertEquals("[" + PayConstants.ITEM_HEADER + ", " + PayRequests.ORDER_REQ + "]", Arrays.toString(stub.payGateway.lastItems));
		// With the server stopped, the third order must reach afterFailed rather than hang.
		stub.stop();
		SFOnlinePayHelper.createOrder(act, p, orderRecord());
		await(() -> got.size() == 3);
		assertEquals("failed", got.get(2));
	}

	@Test
	public void looperRunsInOrderOnItsThreadUntilQuit() throws Exception {
		YJLooper l = YJLooper.instance();
		// hitTest reports the looper as live, so work is only posted once it turns true.
		l.prepare(() -> { });
		await(l::hitTest);
		Thread[] t = new Thread[1];
		for (int i = 0; i < 3; i++) {
			int n = i;
			// Each task records its thread and index; got is locked because tasks run off the main
			// thread.
			l.invoke(() -> { t[0] = Thread.currentThread(); synchronized (got) { got.add("r" + n); } });
		}
		await(() -> { synchronized (got) { return got.size() == 3; } });
		// Tasks run in the order they were invoked, on a thread other than the main one.
		assertEquals("[r0, r1, r2]", got.toString());
		assertNotSame(Looper.getMainLooper().getThread(), t[0]);
		// quit must end the looper thread within 2 s and make hitTest false.
		l.quit();
		t[0].join(2000);
		assertFalse(t[0].isAlive());
		assertFalse(l.hitTest());
	}

	@Test
	public void utilsReadSettingsDeviceAndServer() throws Exception {
		IUtils.init(act, null, null, null);
		Bundle md = new Bundle();
		md.putString("com.belsanex.appid", "A7");
		md.putInt("com.sfchannel.appid", 31);
		// The meta-data is put on the shadow package info, which the app id lookups read.
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = md;
		assertEquals("A7", IUtils.getAppId(act));
		// No customer or channel entry is in this meta-data, yet both read BELSANEX; only the 31
		// appid is set and the middle channel id reads 0.
		assertEquals("BELSANEX", IUtils.getCustomer(act));
		assertEquals("BELSANEX", IUtils.getChannelId());
		assertEquals(31, IUtils.getMiddleAppid());
		assertEquals(0, IUtils.getMiddleChannelId());

		// A temporary zip stands as the APK, holding META-INF/channel_middlewares with two lines;
		// getMidChannel gives 205, the second of them.
		File apk = File.createTempFile("app", ".apk");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
			z.putNextEntry(new ZipEntry("META-INF/channel_middlewares"));
			z.write("100\n205\n".getBytes());
		}
		act.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals("205", IUtils.getMidChannel());

		Signature sig = new Signature("3082abcd");
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).signatures = new Signature[] {sig};
		// The expected value is the MD5 of the signature bytes read as a string.
		assertEquals(CryptoUtil.md5(new String(sig.toByteArray())), IUtils.getSingInfo());

		assertTrue(IUtils.checkNetwork());
		// Types 0, 1 and 6 are all marked disconnected, after which checkNetwork reports no
		// network.
		for (int type : new int[] {0, 1, 6}) {
			shadowOf(act.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(IUtils.checkNetwork());

		String q = "/login/check?app=1&sdk=2&uin=3&sess=4";
		// The stub answers the login check with SUCCESS for GET and POST alike; an unknown path
		// makes httpGet give null.
		assertEquals("SUCCESS", new String(IUtils.httpGet(stub.url(q))));
		assertEquals("SUCCESS", new String(IUtils.httpPost(stub.url(q), "{}")));
		assertNull(IUtils.httpGet(stub.url("/nothing")));
		// the JSON body goes out as UTF-8
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies with exactly the bytes it received, so the round trip compares the sent bytes
		// with the JSON.
		echo.createContext("/", ex -> {
			byte[] b = ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		echo.start();
		try {
			String json = "{\"name\":\"鱼丸\"}";
			assertEquals(json, new String(IUtils.httpPost("http://127.0.0.1:" + echo.getAddress().getPort() + "/", json), "UTF-8"));
		} finally {
			echo.stop(0);
		}

		byte[] data = "订单 42".getBytes("UTF-8");
		// A matching key round-trips the UTF-8 bytes; a different key makes dc give null.
		assertArrayEquals(data, IUtils.dc(IUtils.ec(data, null), ""));
		assertArrayEquals(data, IUtils.dc(IUtils.ec(data, "key"), "key"));
		assertNull(IUtils.dc(IUtils.ec(data, "key"), "other"));
	}

	@Test
	public void checkInputValidNamesEachError() {
		// Each case holds username, password, the expected string resource name, and an optional
		// fourth entry that turns on email mode.
		String[][] cases = {{null, "secret1", "sf_account_input_empty"}, {"abc", "secret1", "sf_invalid_username"},
				{"player1", "abc", "sf_invalid_passwd"}, {"player1", "secret1@", "sf_invalid_email", "e"},
				{"1player", "secret1", "sf_account_num_start_error"}, {"play_er", "secret1", "sf_account_input_error"}};
		for (String[] c : cases) {
			int id = act.getResources().getIdentifier(c[2], "string", act.getPackageName());
			// checkInputValid returns the error text itself, so each case compares it with the
			// resolved string resource.
			assertEquals(act.getString(id), IUtils.checkInputValid(act, c[0], c[1], c.length > 3));
		}
		// Valid input gives null; in email mode an address is accepted as the name.
		assertNull(IUtils.checkInputValid(act, "player1", "secret1", false));
		assertNull(IUtils.checkInputValid(act, "me@site.com", "secret1", true));
	}
}
