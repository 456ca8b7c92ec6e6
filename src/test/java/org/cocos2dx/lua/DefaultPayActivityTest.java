/*
 * Checks that calling DefaultPayActivity.on_click_ipaypay statically, once the activity exists,
 * reaches IpayHandler. The handler logs init with the activity class and startPay with the
 * arguments in the order third, fifth, first, second, fourth, sixth, plus an activity. It then
 * logs an unpaid result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DefaultPayActivityTest {
	@Test
	public void ipayPayReachesHandlerWithActivity() {
		Robolectric.buildActivity(DefaultPayActivity.class).setup();
		DefaultPayActivity.on_click_ipaypay("o1", "gem", "p3", "priv", "6", "http://n");
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("IpayHandler")) {
			l.add(i.msg);
		}
		assertEquals("init:" + DefaultPayActivity.class.getName() + "|startPay:p3,6,o1,gem,priv,http://n (activity)|result:unpaid",
				String.join("|", l));
	}
}
