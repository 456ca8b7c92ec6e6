/*
 * Tests UserCenterHelper's requests against a stub user center, its overlay-permission checks, and
 * its static crypto, resource and stream helpers. setUp points the three ApiConstants URLs at a
 * fresh stub server. await passes a ResultCallback into a request and polls, idling the main
 * looper, until it has recorded "ok:object". deadUrl yields the URL of a server already stopped,
 * so requests there fail at the network level. CheckOpShadow lets the permission test turn the app
 * op off and on through the shadow's set modes.
 */
package com.belsanex.ganga.yj.usercenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Binder;
import android.os.Looper;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StubServer;
import stubserver.UserCenterStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserCenterHelperTest.CheckOpShadow.class)
public class UserCenterHelperTest {
	/** Robolectric leaves the hidden AppOpsManager.checkOp unshadowed (always allowed): answer from the set modes. */
	@Implements(AppOpsManager.class)
	public static class CheckOpShadow extends ShadowAppOpsManager {
		@Implementation
		protected int checkOp(int op, int uid, String packageName) {
			return checkOpNoThrow(op, uid, packageName);
		}
	}

	/**
	 * Uppercase MD5 hex of "abc", as the md5Hex assertion below confirms.
	 */
	private static final String MD5_ABC = "900150983CD24FB0D6963F7D28E17F72";
	private StubServer server;
	private Activity activity;
	private final UserCenterHelper helper = new UserCenterHelper();

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		ApiConstants.USER_INFO_URL = server.url("/uc/userinfo");
		ApiConstants.ENCRYPTED_URL = server.url("/uc/encrypted");
		ApiConstants.UNBIND_URL = server.url("/uc/unbindphone");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A one-element array lets the callback lambda store its result; polls up to 1000 times with
	 * 10 ms sleeps, about 10 s, and returns null if nothing arrived.
	 */
	private static String await(Consumer<ResultCallback> request) throws Exception {
		final String[] got = new String[1];
		request.accept((ok, o) -> got[0] = ok + ":" + o);
		for (int i = 0; i < 1000 && got[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return got[0];
	}

	/**
	 * Starting and at once stopping a stub gives a URL whose port has no listener.
	 */
	private static String deadUrl(String path) throws Exception {
		StubServer gone = StubServer.start(0);
		gone.stop();
		return gone.url(path);
	}

	@Test
	public void requestUserInfo() throws Exception {
		// With no profile stored, the request fails with "2".
		assertEquals("false:2", await(cb -> helper.requestUserInfo(activity, cb)));
		UserCenterStub.Profile p = new UserCenterStub.Profile();
		p.nickName = "Wen";
		p.regState = 1;
		p.sex = 2;
		p.age = 31;
		p.email = "wen@example.cn";
		p.phoneNum = "13800000001";
		p.userName = "wen01";
		p.regType = 3;
		server.userCenter.profile = p;
		assertEquals("true:success", await(cb -> helper.requestUserInfo(activity, cb)));
		assertEquals("Wen|1|2|31|wen@example.cn|13800000001|wen01|3", UserInfo.getNickName() + "|" + UserInfo.getRegState()
				+ "|" + UserInfo.getUserGender() + "|" + UserInfo.getUserAge() + "|" + UserInfo.getEmail() + "|"
				+ UserInfo.getPhoneNum() + "|" + UserInfo.getUserName() + "|" + UserInfo.getRegType());
		// The user name is also copied into the helper's userSession.
		assertEquals("wen01", helper.userSession.userName);
		// An unknown path gives "false:1", while an unreachable server gives "false:networkerror".
		ApiConstants.USER_INFO_URL = server.url("/uc/missing");
		assertEquals("false:1", await(cb -> helper.requestUserInfo(activity, cb)));
		ApiConstants.USER_INFO_URL = deadUrl("/uc/userinfo");
		assertEquals("false:networkerror", await(cb -> helper.requestUserInfo(activity, cb)));
	}

	@Test
	public void submitEncryptedRequest() throws Exception {
		// The stub records the old value's MD5, the new value's MD5 and the type 7, in that order.
		assertEquals("true:ok", await(cb -> helper.submitEncryptedRequest(activity, 7, "abc", "new-secret", cb)));
		Object[] got = server.userCenter.encrypted.get(0);
		assertEquals(MD5_ABC, got[0]);
		assertEquals(UserCenterHelper.md5Hex("new-secret"), got[1]);
		assertEquals(7, got[2]);
	}

	@Test
	public void checkUnbindPhone() throws Exception {
		UserCenterStub uc = server.userCenter;
		// The unbind check walks the stub's states: init while waiting, timeout after expiry,
		// success once confirmed, then fail since the phone is no longer bound.
		uc.bindPhone("13900000002");
		String init = await(cb -> helper.checkUnbindPhone(activity, "13900000002", cb));
		assertEquals("false:{\"msg\":\"waiting for confirmation\",\"type\":\"init\"}", init);
		uc.expire("13900000002");
		assertEquals("false:{\"msg\":\"timed out\",\"type\":\"timeout\"}", await(cb -> helper.checkUnbindPhone(activity, "13900000002", cb)));
		uc.confirmUnbind("13900000002");
		assertEquals("true:{\"msg\":\"unbound\",\"type\":\"success\"}", await(cb -> helper.checkUnbindPhone(activity, "13900000002", cb)));
		assertEquals("false:{\"msg\":\"phone not bound\",\"type\":\"fail\"}", await(cb -> helper.checkUnbindPhone(activity, "13900000002", cb)));
		ApiConstants.UNBIND_URL = deadUrl("/uc/unbindphone");
		// A network failure is reported as a JSON object with type networkerror, not as a plain
		// string.
		assertEquals("false:{\"type\":\"networkerror\"}", await(cb -> helper.checkUnbindPhone(activity, "13900000002", cb)));
	}

	@Test
	public void setLoginType() {
		helper.setLoginType(4);
		assertEquals(4, helper.defaultSession.regState);
	}

	@Test
	public void floatWindowPermission() {
		AppOpsManager ops = activity.getSystemService(AppOpsManager.class);
		shadowOf(ops).setMode(24, Binder.getCallingUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
		// Op ignored and overlays denied gives false; allowing overlays makes both checks true;
		// with overlays denied but the op allowed, only the float-window check passes, so it
		// accepts either source.
		assertFalse(UserCenterHelper.checkFloatWindowPermission(activity));
		ShadowSettings.setCanDrawOverlays(true);
		assertTrue(UserCenterHelper.checkOverlayPermission(activity));
		assertTrue(UserCenterHelper.checkFloatWindowPermission(activity));
		ShadowSettings.setCanDrawOverlays(false);
		shadowOf(ops).setMode(24, Binder.getCallingUid(), activity.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
		assertFalse(UserCenterHelper.checkOverlayPermission(activity));
		assertTrue(UserCenterHelper.checkFloatWindowPermission(activity));
	}

	@Test
	public void codecResourcesAndStreams() throws Exception {
		// The 32-byte key is split as the manual CBC decrypt shows: the first 16 bytes are the IV
		// and the last 16 the AES key.
		byte[] key = "0123456789abcdefFEDCBA9876543210".getBytes();
		byte[] enc = UserCenterHelper.aesEncrypt("hello".getBytes(), key);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOfRange(key, 16, 32), "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
		assertEquals("hello", new String(c.doFinal(enc)));
		// aesDecrypt also takes the key as a String built from the same bytes.
		assertEquals("hello", new String(UserCenterHelper.aesDecrypt(enc, new String(key))));
		// Five zero bytes are no valid ciphertext, and aesDecrypt returns null instead of
		// throwing.
		assertNull(UserCenterHelper.aesDecrypt(new byte[5], key));
		assertEquals(MD5_ABC, UserCenterHelper.md5Hex("abc"));
		assertEquals(activity.getString(com.cxx.dfhbase.R.string.Confirm), UserCenterHelper.getStringRes(activity, "Confirm"));
		assertEquals(com.cxx.dfhbase.R.drawable.logo_bg, UserCenterHelper.getDrawableRes(activity, "logo_bg"));
		byte[] data = new byte[10000];
		// A seeded Random gives the same 10000 bytes on every run.
		new java.util.Random(1).nextBytes(data);
		int[] progress = new int[1];
		// Length -1 reads to the end with a 4096-byte buffer, and the progress counts add up to
		// all 10000 bytes.
		assertArrayEquals(data, UserCenterHelper.readStream(new ByteArrayInputStream(data), -1, 4096, n -> progress[0] += n));
		assertEquals(10000, progress[0]);
		// Length 100 stops after 100 bytes; a zero buffer size and a null progress callback are
		// accepted.
		assertArrayEquals(Arrays.copyOf(data, 100), UserCenterHelper.readStream(new ByteArrayInputStream(data), 100, 0, null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UserCenterHelper.copyStream(new ByteArrayInputStream(data), 5000, out, 0, null);
		assertArrayEquals(Arrays.copyOf(data, 5000), out.toByteArray());
		// A source shorter than the requested length makes both readStream and copyStream throw
		// IOException.
		try {
			UserCenterHelper.readStream(new ByteArrayInputStream(data, 0, 3), 10, 0, null);
			fail();
		} catch (IOException expected) {
		}
		try {
			UserCenterHelper.copyStream(new ByteArrayInputStream(data, 0, 3), 10, out, 0, null);
			fail();
		} catch (IOException expected) {
		}
	}
}
