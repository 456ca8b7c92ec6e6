/*
 * Exercises ComReq against a local stub pay gateway, and the IPW writer and IPR reader against
 * each other. send runs one request, waits for exactly one listener result while draining the main
 * looper, and compares the item ids the gateway last received. The first test walks ComReq's
 * overloads: plain requests send header, device and extra items plus the command, the skip
 * constants drop device and extra, and the item-list overloads send only the header and the given
 * items. The second test writes one value of each kind, reads them back in the same order, and
 * checks that overruns set isBad.
 */
package com.belsanex.ganga.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.YJLooper;
import com.belsanex.ganga.yj.pay.ByteWriter;
import com.belsanex.ganga.yj.pay.PackItem;
import com.belsanex.ganga.yj.pay.PayConstants;
import com.belsanex.ganga.yj.pay.PayRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	final List<String> got = new ArrayList<>();

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper so posted
	 * callbacks run, and stops as soon as a new result appears; more than one new result also
	 * fails the count check.
	 */
	void send(Runnable r, StubServer stub, String items) throws Exception {
		int n = got.size();
		r.run();
		for (int i = 0; i < 500 && got.size() == n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(n + 1, got.size());
		assertEquals(items, Arrays.toString(stub.payGateway.lastItems));
	}

	@Test
	public void comReqSendsRecordsUnlessSkippedAndAnswersOnMain() throws Exception {
		StubServer stub = StubServer.start(0);
		try {
			Activity act = Robolectric.buildActivity(Activity.class).setup().get();
			IUtils.init(act, "", stub.url("/pay/gate"), null);
			// The stub answers command 0x4001, which is 16385 in the item lists, by echoing its
			// payload, so the listener can read "echo" back.
			stub.payGateway.commands.put(0x4001, p -> p);
			// Records "code:text", reading a string with a 2-byte length, and appends " off main"
			// when called off the main thread, so the final list also proves main-thread delivery.
			IHttpListener l = (code, r) -> got.add(code + ":" + (r == null ? null : r.readUTF8AsStringWithLength(2))
					+ (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
			IPW p = new IPW();
			p.writeUTF8WithLength("echo", 2);
			ComReq req = new ComReq();
			int h = PayConstants.ITEM_HEADER, d = PayConstants.ITEM_DEVICE, e = PayConstants.ITEM_EXTRA;
			send(() -> req.request(act, p, 0x4001, 0x4002, l), stub, "[" + h + ", " + d + ", " + e + ", 16385]");
			assertTrue(YJLooper.instance().hitTest());
			send(() -> req.request(act, p, PayConstants.CMD_SKIP_EXTRA, PayRequests.BALANCE_RESP, l), stub,
					"[" + h + ", " + PayRequests.BALANCE_REQ + "]");
			send(() -> req.request(act, p, PayRequests.CONFIG_REQ, PayConstants.SUB_SKIP_EXTRA, l), stub,
					"[" + h + ", " + PayRequests.CONFIG_REQ + "]");
			send(() -> req.request(act, true, p, 0x4001, 0x4002, l), stub, "[" + h + ", 16385]");
			// After the true-flag request has answered, the latest dialog is no longer showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			ArrayList<PackItem> items = new ArrayList<>();
			ByteWriter w = new ByteWriter();
			w.write(p.toByteArray());
			items.add(new PackItem(0x4001, w));
			// Expecting 0x4003 instead of 0x4002 makes the same exchange report -1 with no reader,
			// the fifth entry of the final list.
			send(() -> req.request(act, false, items, 0x4001, 0x4003, l), stub, "[" + h + ", 16385]");
			stub.stop();
			// With the stub stopped the request fails with -1 and null; lastItems still holds the
			// previous call's items, so the items check passes unchanged.
			send(() -> req.request(act, false, items, 0x4001, 0x4002, l), stub, "[" + h + ", 16385]");
			assertEquals("[0:echo, 0:, 0:, 0:echo, -1:null, -1:null]", got.toString());
		} finally {
			stub.stop();
		}
	}

	@Test
	public void writerAndReaderAgree() {
		// Starting from a 2-byte buffer forces the writer to grow as values are appended.
		IPW w = new IPW(new byte[2]);
		w.writeI32(-2);
		w.writeI32LE(0x01020304);
		w.writeI16(-3);
		w.writeU8(250);
		w.writeI64(0x1FFFFFFFFL);
		w.writeBoolean(true);
		w.writeUTF8WithLength("汉字a", 2);
		w.writeUTF16WithLength("汉字b", 1);
		w.writeVU64(300);
		w.writeI32(0);
		// Overwrites the placeholder 0 written just before, so the reader sees 77 there instead.
		w.writeI32At(w.getLength() - 4, 77);
		IPR r = new IPR(w.toByteArray());
		assertEquals(-2, r.readI32());
		assertEquals(0x01020304, r.readI32LE());
		assertEquals(-3, r.readI16());
		assertEquals(250, r.readU8());
		assertEquals(0x1FFFFFFFFL, r.readI64());
		assertTrue(r.readBoolean());
		assertEquals("汉字a", r.readUTF8AsStringWithLength(2));
		assertEquals("汉字b", r.readUTF16AsStringWithLength(1));
		assertEquals(300, r.readVU64());
		assertEquals(77, r.readU32());
		assertFalse(r.isBad());
		// Reading past the end yields 0 and sets isBad, which was still clear after the last real
		// value.
		assertEquals(0, r.readI32());
		assertTrue(r.isBad());
		// The 2-byte length prefix claims more bytes than the single one that follows, so the read
		// returns "" and marks the reader bad.
		IPR s = new IPR(new byte[] {0, 5, 'a'});
		assertEquals("", s.readUTF8AsStringWithLength(2));
		assertTrue(s.isBad());
	}
}
