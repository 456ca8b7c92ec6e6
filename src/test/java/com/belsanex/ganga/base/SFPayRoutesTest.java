/*
 * Robolectric tests of the pay routes SFOnlinePayHelper.pay chooses by the order's @TYPE bits:
 * UnionPay through UPPay, Alipay and WeChat orders through the stub gateway, the WeChat plugin
 * with its version prompt, virtual currency deduction, web pay through WebPayService and its
 * JavaScript bridge, and checkPackage. Each test gets a fresh StubServer and an SFPayInterface
 * initialised with key k1 and the server's gateway and web pay addresses. Results are kept as
 * code:message strings, and await pumps the main looper until the expected count arrives.
 */
package com.belsanex.ganga.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.belsanex.ganga.activity.UPPay;
import com.belsanex.ganga.channel.webpay.APaymentJSAPI;
import com.belsanex.ganga.yj.pay.WebPayService;
import com.hsifwons.agnag.online.wx.api.WXPluginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** SFPayInterface's pay routes as SFOnlinePayHelper.pay joins them. */
@RunWith(RobolectricTestRunner.class)
public class SFPayRoutesTest {
	private stubserver.StubServer server;
	private Activity act;
	private final List<String> results = new ArrayList<String>();
	/**
	 * Results are compared as whole lists, so both their order and their count matter.
	 */
	private final YijiePayListener listener = (code, msg) -> results.add(code + ":" + msg);

	@Before
	public void setUp() throws Exception {
		server = stubserver.StubServer.start(0);
		act = Robolectric.buildActivity(Activity.class).setup().get();
		SFPayInterface.instance().init(act, "k1", server.url("/pay/gate"), server.url("/webpay"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds the order map pay reads: type bits, charge, description, user ids and callback data.
	 */
	private static Map<String, Object> order(int type, int charge) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("@TYPE", type);
		m.put("@CHARGE", charge);
		m.put("@DESC", "gold");
		m.put("@USERID", "u1");
		m.put("@APPUSER", "a1");
		m.put("@CALLBACKINFO", "ci");
		m.put("@CALLBACKURL", "cu");
		return m;
	}

	private void pay(String key, Map<String, Object> m) {
		SFOnlinePayHelper.pay(act, key, listener, null, m);
	}

	/**
	 * Polls up to 1000 times at 20 ms (about 20 s), then asserts exactly n results, so extra
	 * results fail too.
	 */
	private void await(int n) throws Exception {
		for (int i = 0; i < 1000 && results.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(n, results.size());
	}

	private void install(String pkg, int version) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = version;
		// Installs a package carrying only a name and version code, enough for the version checks.
		shadowOf(act.getPackageManager()).installPackage(pi);
	}

	@Test
	public void unionPayOpensUPPayWithExtrasAndAnswersUnpaid() {
		// Type 0x40 goes to UPPay with the order's fields as intent extras.
		pay("0", order(0x40, 600));
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(UPPay.class.getName(), i.getComponent().getClassName());
		assertEquals(600, i.getIntExtra("@CHARGE", 0));
		assertEquals(0x40, i.getIntExtra("@TYPE", 0));
		assertEquals("u1", i.getStringExtra("@USERID"));
		assertEquals("cu", i.getStringExtra("@CALLBACKURL"));
		// Without the UnionPay app installed, UPPay answers at once with code 5.
		Robolectric.buildActivity(UPPay.class, i).setup();
		assertEquals("[5:未安装银联支付控件]", results.toString());
		// A launcher activity registered for the UnionPay package makes it count as installed.
		ComponentName up = new ComponentName(UPPay.UNIONPAY_PACKAGE, UPPay.UNIONPAY_PACKAGE + ".Main");
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(up);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(up, f);
		UPPay upPay = Robolectric.buildActivity(UPPay.class, i).setup().get();
		Intent started = shadowOf(upPay).getNextStartedActivity();
		assertEquals(up, started.getComponent());
		// The UnionPay activity is started for a result, which receiveResult feeds back; the check
		// shows it was not launched with NEW_TASK.
		assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals(600, started.getIntExtra("@CHARGE", 0));
		// A success result from UnionPay reaches the listener as code 2.
		shadowOf(upPay).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals("[5:未安装银联支付控件, 2:success]", results.toString());
	}

	@Test
	public void alipayOrderGoesToServerAndUnpaidReachesListener() throws Exception {
		// Type 8 places an order at the gateway and, with no payment made, reports code 5.
		pay("0", order(8, 600));
		await(1);
		assertEquals("5:用户中途取消", results.get(0));
		assertEquals(Integer.valueOf(600), server.payGateway.orders.values().iterator().next());
	}

	@Test
	public void weChatOrderIsHandedOnUnpaidAndType4WithoutWeChatOnlyToasts() throws Exception {
		// Type 0x20 also creates a server order first; type 4 without WeChat installed only shows
		// a toast, adding neither a result nor an order.
		pay("0", order(0x20, 600));
		await(1);
		assertEquals("5:微信支付未完成", results.get(0));
		assertEquals(1, server.payGateway.orders.size());
		pay("0", order(4, 600));
		assertEquals("未安装微信无法使用微信支付！", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any stray background reply time to arrive before counting.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, results.size());
		assertEquals(1, server.payGateway.orders.size());
	}

	@Test
	public void oldPluginPromptsOnceAtATimeNewOnePaysThroughPlugin() throws Exception {
		// With plugin version 1 installed, pay shows a prompt dialog instead of paying.
		install(WXPluginHelper.PLUGIN_PACKAGE, 1);
		pay("0", order(0x80, 600));
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// A second pay while prompting replaces the dialog, dismissing the first, so only one
		// prompt shows at a time.
		pay("0", order(0x80, 600));
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		second.dismiss();
		// With version 2 the order goes through the gateway and no new dialog appears.
		install(WXPluginHelper.PLUGIN_PACKAGE, 2);
		pay("0", order(0x80, 600));
		await(1);
		assertEquals("5:微信支付未完成", results.get(0));
		assertEquals(1, server.payGateway.orders.size());
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void virtualCurrencyCostRuleAndDeduction() throws Exception {
		// A charge of 5 at rate 10 is rejected with code 6 before any server call, as the
		// deduction must exceed 1.
		Map<String, Object> m = order(0x100, 5);
		m.put("@RATE", 10);
		pay("0", m);
		assertEquals("[6:扣除的虚拟币数量要大于1]", results.toString());
		// After a credit of 100, a charge of 600 at rate 10 costs 60 and leaves 40, reported as
		// code 2; the second payment needs 60 of the 40 left and fails with code 6.
		server.payGateway.credit("u1", 100);
		m = order(0x100, 600);
		m.put("@RATE", 10);
		pay("0", m);
		await(2);
		pay("0", m);
		await(3);
		assertEquals("[6:扣除的虚拟币数量要大于1, 2:40, 6:虚拟币余额不足]", results.toString());
		assertEquals(40, server.payGateway.balance("u1"));
	}

	@Test
	public void noChargeOrNoKnownBitDoesNothing() throws Exception {
		Map<String, Object> m = order(8, 600);
		// Neither a missing @CHARGE nor bit 0x200, which matches no route, brings a result, a
		// started activity or a gateway call.
		m.remove("@CHARGE");
		pay("0", m);
		pay("0", order(0x200, 600));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(0, server.payGateway.lastItems.length);
	}

	@Test
	public void checkPackageAnswersWhetherInstalled() {
		SFPayInterface sf = SFPayInterface.instance();
		// Null and empty names give false; this app's own package counts as installed.
		assertFalse(sf.checkPackage(null));
		assertFalse(sf.checkPackage(""));
		assertTrue(sf.checkPackage(act.getPackageName()));
		assertFalse(sf.checkPackage("com.tencent.mm"));
		install("com.tencent.mm", 1);
		assertTrue(sf.checkPackage("com.tencent.mm"));
	}

	@Test
	public void webPayLoadsPageAndMapsFinishOnlyWithVerifiedKey() {
		// A null key with type 1 routes to WebPayService.
		pay(null, order(1, 600));
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(WebPayService.class.getName(), i.getComponent().getClassName());
		WebPayService svc = Robolectric.buildActivity(WebPayService.class, i).setup().get();
		ShadowWebView web = shadowOf((WebView) shadowOf(svc).getContentView());
		String url = web.getLastLoadedUrl();
		// The page URL is the web pay address with the order encoded in its query, beginning with
		// charge=600.
		assertTrue(url, url.startsWith(server.url("/webpay") + "?order=charge%3D600"));
		APaymentJSAPI api = (APaymentJSAPI) web.getJavascriptInterface(WebPayService.JS_INTERFACE);
		// The verification value is the MD5 of the URL's key parameter joined with the app key;
		// calls carrying any other value are not acted on.
		String enc = IUtils.MD5(Uri.parse(url).getQueryParameter("key") + IUtils.getMiddleAppKey());
		assertTrue(svc.loadingDialog.isShowing());
		// notify with a wrong value leaves the loading dialog up; the right value clears it, and
		// retry shows it again.
		api.notify("bad", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(svc.loadingDialog.isShowing());
		api.notify(enc, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(svc.loadingDialog);
		api.retry();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(svc.loadingDialog.isShowing());
		// With the right value, finish maps status 1 to 5, 3 to 3, 0 to 2 and an unknown 7 to 6; a
		// wrong or null value gives 6 whatever the status, and the first finish also drops the
		// loading dialog.
		api.finish(enc, 1);
		assertNull(svc.loadingDialog);
		api.finish(enc, 3);
		api.finish("bad", 0);
		api.finish(enc, 0);
		api.finish(enc, 7);
		api.finish(null, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[5:, 3:, 6:, 2:, 6:, 6:]", results.toString());
		// After finish has been called, the activity is finishing.
		assertTrue(svc.isFinishing());
	}
}
