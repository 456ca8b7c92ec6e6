/*
 * Runs VcPayFlow and VcRechargeFlow against a stub gateway that keeps per-user balances, a
 * virtual-currency switch and rate, and stored orders. run clears the recorded callbacks, starts
 * one flow step and waits until it either reports to rec or starts an activity, returning that
 * activity's simple class name or null. The tests cover paying from balance, falling back to the
 * recharge or plain pay screens, failures from configuration, and order creation. A last test
 * checks PayManager's lookups of resources by name against the generated R constants.
 */
package com.belsanex.ganga.yj.gangapay;

import static com.belsanex.ganga.base.PayCoreTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yj.pay.PayConfig;
import com.belsanex.ganga.yj.pay.PayRequests;
import com.belsanex.ganga.yijiepay.YijiePayInfo;
import com.cxx.dfhbase.R;

import java.util.ArrayList;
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
public class VcFlowTest {
    StubServer stub;
    Activity act;
    final List<String> got = new ArrayList<>();
    final YijiePayListener rec = (c, m) -> got.add(c + ":" + m);

    @Before
    public void setUp() throws Exception {
        stub = StubServer.start(0);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        IUtils.init(act, "k9", stub.url("/pay/gate"), stub.url("/web"));
        // PayConfig.URL is held as bytes, so the stub URL is converted before assignment.
        PayConfig.URL = stub.url("/pay/order").getBytes();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    static YijiePayInfo info(String user, int price) {
        YijiePayInfo i = new YijiePayInfo();
        i.userId = user; i.productPrice = price; i.productDesc = "gem"; i.payParams = "[{\"paytype\":1}]";
        return i;
    }

    /** Runs one step of a flow and returns the screen it opened, or null once it reported instead. */
    String run(Runnable flow) throws Exception {
        got.clear();
        flow.run();
        await(() -> !got.isEmpty() || shadowOf(act).peekNextStartedActivity() != null);
        Intent i = shadowOf(act).getNextStartedActivity();
        // The greedy pattern removes everything up to the last dot, leaving the simple class name.
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void payFlow() throws Exception {
        stub.payGateway.credit("u1", 200); // 19.99 yuan at 10 per yuan costs 199
        // Null means the flow reported instead of opening a screen; the charge then completes with
        // "2:1" and the balance drops from 200 to 1.
        assertNull(run(() -> new VcPayFlow().start(act, info("u1", 1999), rec)));
        await(() -> got.contains("2:1"));
        assertEquals(1, stub.payGateway.balance("u1"));
        YijiePayInfo poor = info("u2", 1999);
        // u2 has no credit, so the flow opens the recharge screen, keeps rec as rechargeCallback
        // and fills the info with the gateway's balance, rates and currency name.
        assertEquals("CurrencyRechargeActivity", run(() -> new VcPayFlow().start(act, poor, rec)));
        assertSame(rec, PayManager.getInstance().rechargeCallback);
        assertEquals("0 10 10 金币", poor.balance + " " + poor.rechargeRate + " " + poor.consumeRate + " " + poor.vcName);
        // With a zero rate the pay flow fails with code 6 and the same text as a toast instead of
        // charging.
        stub.payGateway.vcRate = 0;
        assertNull(run(() -> new VcPayFlow().start(act, info("u1", 1999), rec)));
        assertEquals("[6:支付失败,未配置消费比率]", got.toString());
        assertEquals("支付失败,未配置消费比率", ShadowToast.getTextOfLatestToast());
        // With the switch off, the flow opens the plain pay screen.
        stub.payGateway.vcSwitch = 0;
        assertEquals("YijiePayActivity", run(() -> new VcPayFlow().start(act, info("u1", 1999), rec)));
        // A failing config request reports code 16 with the exception's message.
        stub.payGateway.commands.put(PayRequests.CONFIG_REQ, p -> { throw new Exception("down"); });
        assertNull(run(() -> new VcPayFlow().start(act, info("u1", 1999), rec)));
        assertEquals("[16:down]", got.toString());
    }

    @Test
    public void rechargeFlow() throws Exception {
        stub.payGateway.vcRate = 0;
        // With the rate at 0, amounts of 100 and 500 (whole multiples of 100) open the currency
        // screen, while 50 (below 100) and 150 (not a multiple) are rejected with code 6.
        for (int price : new int[]{100, 500}) {
            assertEquals("CurrencyRechargeActivity", run(() -> new VcRechargeFlow().start(act, info("u2", price), rec)));
        }
        for (int price : new int[]{50, 150}) {
            assertNull(run(() -> new VcRechargeFlow().start(act, info("u2", price), rec)));
            assertEquals("[6:请输入1元以上的整数金额]", got.toString());
        }
        stub.payGateway.vcSwitch = 0;
        // With the switch off, even 50 goes to the plain recharge screen without the amount check.
        assertEquals("YijieRechargeActivity", run(() -> new VcRechargeFlow().start(act, info("u2", 50), rec)));
    }

    @Test
    public void orderRoutes() throws Exception {
        YijiePayInfo pay = info("u1", 1999), recharge = info("u1", 500);
        // createOrder sets the info's orderId, reports it with code 7, records the price at the
        // gateway and opens the pay screen.
        assertEquals("YijiePayActivity", run(() -> new VcPayFlow().createOrder(act, pay, rec)));
        assertEquals("[7:" + pay.orderId + "]", got.toString());
        assertEquals(Integer.valueOf(1999), stub.payGateway.orders.get(pay.orderId));
        assertEquals("YijieRechargeActivity", run(() -> new VcRechargeFlow().createOrder(act, recharge, rec)));
        assertEquals("[7:" + recharge.orderId + "]", got.toString());
        // With no handler for the order command, createOrder reports code 8 with an empty message
        // and opens nothing.
        stub.payGateway.commands.remove(PayRequests.ORDER_REQ);
        assertNull(run(() -> new VcPayFlow().createOrder(act, info("u1", 1999), rec)));
        assertEquals("[8:]", got.toString());
    }

    @Test
    public void resourcesByName() {
        assertEquals(act.getString(R.string.sf_alipay), PayManager.getString(act, "sf_alipay"));
        assertEquals(R.color.sf_tab_text, PayManager.getColor(act, "sf_tab_text"));
        assertEquals(R.drawable.sf_back, PayManager.getDrawable(act, "sf_back"));
        assertEquals(R.layout.sf_pay_tab, PayManager.getLayout(act, "sf_pay_tab"));
        assertEquals(R.id.tabhost, PayManager.getId(act, "tabhost"));
    }
}
