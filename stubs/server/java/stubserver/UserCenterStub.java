/*
 * Stand-in for the SDK's user-center server (not rebuilt here): part of StubServer. It decodes the
 * requests with the client's own AES helpers (UserCenterHelper, keys from ApiConstants) and IPR, and
 * answers with IPW: an int code, then the reply's values.
 *   /uc/userinfo     "getUserInfo" -> 0 + the profile; 2 while no user is signed in.
 *   /uc/encrypted    two upper-case MD5 hex values and an int -> 0 "ok" (kept in `encrypted`); 1 otherwise.
 *   /uc/unbindphone  a phone -> 3 not bound, 1 unbound (after confirmUnbind), 4 timed out (after
 *                    expire), 0 still waiting.
 * A request it cannot decode gets HTTP 400.
 */
package stubserver;

import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.utils.IPW;
import com.belsanex.ganga.yj.usercenter.ApiConstants;
import com.belsanex.ganga.yj.usercenter.UserCenterHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserCenterStub implements HttpHandler {
	/** The signed-in user's profile; null while no one is signed in. */
	public static class Profile {
		public String nickName, email, phoneNum, userName;
		public int regState, sex, age, regType;
	}

	public volatile Profile profile;
	/** Each accepted encrypted request: first value, second value, the int. */
	public final List<Object[]> encrypted = new ArrayList<Object[]>();
	private final Set<String> bound = new HashSet<String>();
	private final Set<String> confirmed = new HashSet<String>();
	private final Set<String> expired = new HashSet<String>();

	public synchronized void bindPhone(String phone) {
		bound.add(phone);
	}

	/** The user has confirmed unbinding (e.g. by SMS). */
	public synchronized void confirmUnbind(String phone) {
		confirmed.add(phone);
	}

	public synchronized void expire(String phone) {
		expired.add(phone);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String key = path.equals("/uc/userinfo") ? ApiConstants.USER_INFO_KEY
				: path.equals("/uc/encrypted") ? ApiConstants.ENCRYPTED_KEY
				: path.equals("/uc/unbindphone") ? ApiConstants.UNBIND_KEY : null;
		byte[] plain = key == null ? null : UserCenterHelper.aesDecrypt(StubServer.body(ex), key);
		if (plain == null) {
			StubServer.reply(ex, key == null ? 404 : 400, new byte[0]);
			return;
		}
		IPR in = new IPR(plain);
		IPW out = new IPW();
		if (path.equals("/uc/userinfo")) {
			userInfo(in, out);
		} else if (path.equals("/uc/encrypted")) {
			encrypted(in, out);
		} else {
			unbind(in.readUTF16AsStringWithLength(2), out);
		}
		StubServer.reply(ex, 200, UserCenterHelper.aesEncrypt(out.toByteArray(), key));
	}

	private void userInfo(IPR in, IPW out) {
		Profile p = profile;
		if (!"getUserInfo".equals(in.readUTF16AsStringWithLength(2))) {
			out.writeI32(1);
		} else if (p == null) {
			out.writeI32(2);
		} else {
			out.writeI32(0);
			out.writeUTF16WithLength(p.nickName, 2);
			out.writeI32(p.regState);
			out.writeI32(p.sex);
			out.writeI32(p.age);
			out.writeUTF16WithLength(p.email, 2);
			out.writeUTF16WithLength(p.phoneNum, 2);
			out.writeUTF16WithLength(p.userName, 2);
			out.writeI32(p.regType);
		}
	}

	private void encrypted(IPR in, IPW out) {
		String first = in.readUTF16AsStringWithLength(2);
		String second = in.readUTF16AsStringWithLength(2);
		int value = in.readI32();
		boolean ok = !in.isBad() && first.matches("[0-9A-F]{32}") && second.matches("[0-9A-F]{32}");
		if (ok) {
			synchronized (encrypted) {
				encrypted.add(new Object[] { first, second, value });
			}
		}
		out.writeI32(ok ? 0 : 1);
		out.writeUTF16WithLength(ok ? "ok" : "bad request", 2);
	}

	private synchronized void unbind(String phone, IPW out) {
		int code;
		String msg;
		if (!bound.contains(phone)) {
			code = 3;
			msg = "phone not bound";
		} else if (confirmed.contains(phone)) {
			bound.remove(phone);
			code = 1;
			msg = "unbound";
		} else if (expired.contains(phone)) {
			code = 4;
			msg = "timed out";
		} else {
			code = 0;
			msg = "waiting for confirmation";
		}
		out.writeI32(code);
		out.writeUTF16WithLength(msg, 2);
	}
}
