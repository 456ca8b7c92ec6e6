/*
 * Drives the pay and recharge screens that PayManager starts, against a stub server. setUp points
 * IUtils at the stub and clears PayManager.payCallback and SFPayInterface.payInfo, so each test
 * starts with no callback and no recorded pay request. pay starts the pay screen from a
 * YijiePayInfo and builds the started activity from the recorded intent. tabs reads tab labels,
 * find looks views up by resource name, and tap clicks a button and returns the "@TYPE" of the
 * last pay request. The tests check which tabs payParams yields, what each button sends, and that
 * results and back presses reach the right callback.
 */
package com.belsanex.ganga.yijiepay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsanex.ganga.activity.UPPay;
import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.SFPayInterface;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yj.gangapay.PayManager;
import com.belsanex.ganga.yj.pay.WebPayService;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YijiePayActivityTest {
    /**
     * Entries with paytype 1, 4, 5 and 2; the test expects one tab for each, in this order.
     */
    static final String FOUR = "[{\"paytype\":1},{\"paytype\":4},{\"paytype\":5},{\"paytype\":2}]";
    StubServer stub;
    Activity host;
    final List<String> got = new ArrayList<>();
    /**
     * Records each callback as "code:message" so whole sequences can be compared as one string.
     */
    final YijiePayListener rec = (c, m) -> got.add(c + ":" + m);

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(0);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        IUtils.init(host, "k9", stub.url("/pay/gate"), stub.url("/web"));
        PayManager.getInstance().payCallback = null;
        SFPayInterface.instance().payInfo = null;
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Fixed account, product and user values plus balance 30 and rate 10, which later assertions
     * read back as displayed text.
     */
    static YijiePayInfo info(int price, String params) {
        YijiePayInfo i = new YijiePayInfo();
        i.accountName = "acc1"; i.productName = "gem"; i.productPrice = price; i.userId = "u1"; i.payParams = params;
        i.balance = 30; i.rechargeRate = 10; i.vcName = "金币";
        return i;
    }

    <T extends Activity> T open(Class<T> c, Activity from) {
        // Takes the next intent started from the given activity, requires it to target class c,
        // and builds that activity from the same intent so it sees the same extras.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(c, started).setup().get();
    }

    YijiePayActivity pay(int price, String params) {
        PayManager.startYijiePay(host, info(price, params));
        return open(YijiePayActivity.class, host);
    }

    static View find(Activity a, String id) {
        return a.findViewById(PayManager.getId(a, id));
    }

    static List<String> tabs(Activity a) { // labels (Robolectric's TabHost keeps the specs)
        TabHost th = (TabHost) find(a, "tabhost");
        List<String> out = new ArrayList<>();
        try {
            // The loop has no bound: it ends when stepping past the last tab throws
            // IndexOutOfBoundsException, which returns the labels gathered so far.
            for (int i = 0; ; i++) {
                th.setCurrentTab(i);
                out.add(((TextView) shadowOf(shadowOf(th).getCurrentTabSpec()).getIndicatorAsView()).getText().toString());
            }
        } catch (IndexOutOfBoundsException e) {
            return out;
        }
    }

    static Object tap(Activity a, String btn) {
        find(a, btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the click recorded no pay request.
        return SFPayInterface.instance().payInfo == null ? null : SFPayInterface.instance().payInfo.get("@TYPE");
    }

    @Test
    public void payParamsGiveTabs() {
        YijiePayActivity a = pay(1999, FOUR);
        assertEquals("[支付宝网页支付, 支付宝客户端, 银联支付, 微信支付]", tabs(a).toString());
        for (String g : new String[]{"alipay_info", "alipay_app_info", "uppay_info", "wechat_info"}) {
            String shown = "";
            for (String id : new String[]{"account", "name", "price"}) {
                shown += " " + ((TextView) find(a, g).findViewById(PayManager.getId(a, id))).getText();
            }
            // Each panel shows account, product and price; 1999 displays as "¥ 19.99", that is,
            // divided by 100.
            assertEquals(" acc1 gem ¥ 19.99", shown);
        }
        // Only two tabs result from 1, 4, "x", 5: the paytype 5 entry after the non-object "x"
        // gives no tab.
        assertEquals(2, tabs(pay(1999, "[{\"paytype\":1},{\"paytype\":4},\"x\",{\"paytype\":5}]")).size());
        // An unknown paytype and an entry with no paytype give no tabs at all.
        assertEquals(0, tabs(pay(1999, "[{\"paytype\":9},{}]")).size());
    }

    @Test
    public void buttonsPayWithTheirType() {
        YijiePayActivity a = pay(1999, FOUR);
        // The web button records no pay request and instead starts WebPayService as an activity.
        assertNull(tap(a, "alipay_btn"));
        assertEquals(WebPayService.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The app button sends type 8 and installs this screen's payListner as the active
        // callback.
        assertEquals(8, tap(a, "alipay_app_btn"));
        assertSame(a.payListner, SFPayInterface.instance().getCallbackListener());
        // The third button sends type 0x10 and opens UPPay with the same type in its intent
        // extras.
        assertEquals(0x10, tap(a, "uppay_btn"));
        assertEquals(0x10, open(UPPay.class, a).getIntent().getIntExtra("@TYPE", 0));
        SFPayInterface.instance().payInfo = null;
        // The first tap records nothing and requests storage write permission; after granting it
        // and letting 2 s pass, the second tap sends type 128.
        assertNull(tap(a, "wechat_btn"));
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(128, tap(a, "wechat_btn"));

        SFPayInterface.instance().payInfo = null;
        // With price 0 nothing is sent and a toast rejects the amount.
        assertNull(tap(pay(0, FOUR), "alipay_app_btn"));
        assertEquals("支付金额需要大于0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultAndBackReachPayCallback() {
        PayManager.getInstance().payCallback = rec;
        YijiePayActivity a = pay(1999, FOUR);
        // A result through payListner finishes the screen and is forwarded as "2:paid"; the back
        // button finishes the second screen and reports code 5 with an empty message.
        a.payListner.onCallBack(2, "paid");
        assertTrue(a.isFinishing());
        YijiePayActivity b = pay(1999, FOUR);
        find(b, "btn_back").performClick();
        assertTrue(b.isFinishing());
        assertEquals("[2:paid, 5:]", got.toString());
    }

    @Test
    public void rechargeScreens() {
        PayManager.startYijieRecharge(host, info(500, FOUR));
        assertEquals(4, tabs(open(YijieRechargeActivity.class, host)).size());
        // From here the currency recharge must report to the listener passed in, never to
        // payCallback.
        PayManager.getInstance().payCallback = (c, m) -> fail("payCallback " + c);
        PayManager.getInstance().startCurrencyRecharge(host, info(500, FOUR), rec);
        CurrencyRechargeActivity a = open(CurrencyRechargeActivity.class, host);
        // The balance line is built from balance 30, rate 10 and vcName.
        assertEquals("余额：30 金币，1元 = 10 金币", ((TextView) find(a, "vc_info")).getText().toString());
        a.payListner.onCallBack(6, "failed");
        // Back reports code 5 to the same listener that got the failure.
        a.onBackPressed();
        assertEquals("[6:failed, 5:]", got.toString());
    }
}
