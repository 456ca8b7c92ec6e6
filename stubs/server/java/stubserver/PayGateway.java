/*
 * Stand-in for the SDK's pay gateway (a billing server, not rebuilt here): part of StubServer.
 * It decodes the packets RequestSender and the order call post (ByteCodec, then the items: an I32
 * tag, an I32 length and the bytes; the header first, the command's payload last), runs the
 * command the payload is tagged with and answers with the command + 1, a result code (0 handled,
 * 1 the command threw: its message follows, 2 unknown command) and the command's answer.
 * Orders get fresh ids; balances live here, 0 until a test credits one.
 */
package stubserver;

import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.utils.IPW;
import com.belsanex.ganga.yj.pay.ByteCodec;
import com.belsanex.ganga.yj.pay.PayConstants;
import com.belsanex.ganga.yj.pay.PayRequests;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayGateway implements HttpHandler {
	public interface Command {
		/** payload: what the client's IPW wrote; returns what its IPR reads. */
		byte[] handle(byte[] payload) throws Exception;
	}

	public final Map<Integer, Command> commands = new ConcurrentHashMap<Integer, Command>();
	/** The config the pay screens read. */
	public volatile int vcSwitch = 1, vcRate = 10, consumeRate = 10;
	public volatile String vcName = "金币";
	/** Tags of the items of the last packet, in order. */
	public volatile int[] lastItems = new int[0];
	/** Order id -> charge (fen) of the orders created. */
	public final Map<String, Integer> orders = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Long> balances = new HashMap<String, Long>();
	private final AtomicInteger seq = new AtomicInteger();
	private final Random random = new Random();

	public PayGateway() {
		commands.put(PayRequests.ORDER_REQ, p -> {
			IPR in = new IPR(p);
			int charge = in.readI32();
			String id = "YJ" + seq.incrementAndGet() + UUID.randomUUID().toString().substring(0, 8);
			orders.put(id, charge);
			IPW out = new IPW();
			out.writeUTF8WithLength(id, 2);
			return out.toByteArray();
		});
		commands.put(PayRequests.CONFIG_REQ, p -> {
			String json = "{\"vcswitch\":" + vcSwitch + ",\"vcrate\":" + vcRate + ",\"consumerate\":" + consumeRate
					+ ",\"vcname\":" + org.json.JSONObject.quote(vcName) + "}";
			IPW out = new IPW();
			out.writeUTF8WithLength(json, 4);
			return out.toByteArray();
		});
		commands.put(PayRequests.BALANCE_REQ, p -> {
			IPW out = new IPW();
			out.writeI64(balance(new IPR(p).readUTF8AsStringWithLength(2)));
			return out.toByteArray();
		});
	}

	public synchronized void credit(String userId, long amount) {
		balances.put(userId, balance(userId) + amount);
	}

	public synchronized long balance(String userId) {
		Long b = balances.get(userId);
		return b == null ? 0 : b;
	}

	/** Takes amount off the balance only when the balance covers it. */
	public synchronized boolean deduct(String userId, long amount) {
		long b = balance(userId);
		if (amount > b) {
			return false;
		}
		balances.put(userId, b - amount);
		return true;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] packet = ByteCodec.decode(StubServer.body(ex), PayConstants.CODEC_KEY);
		if (packet == null) {
			StubServer.reply(ex, 400, new byte[0]);
			return;
		}
		IPR in = new IPR(packet);
		int[] tags = new int[0];
		int cmd = 0;
		byte[] payload = null;
		while (in.remain() > 0 && !in.isBad()) {
			cmd = in.readI32();
			payload = new byte[Math.max(0, Math.min(in.readI32(), in.remain()))];
			in.read(payload, payload.length);
			tags = java.util.Arrays.copyOf(tags, tags.length + 1);
			tags[tags.length - 1] = cmd;
		}
		lastItems = tags;
		if (payload == null || tags[0] != PayConstants.ITEM_HEADER) {
			StubServer.reply(ex, 400, new byte[0]);
			return;
		}
		IPW out = new IPW();
		out.writeI32(cmd + 1);
		Command c = commands.get(cmd);
		if (c == null) {
			out.writeI32(2);
			out.writeUTF8WithLength("unknown command " + cmd, 2);
		} else {
			try {
				byte[] answer = c.handle(payload);
				out.writeI32(0);
				out.write(answer);
			} catch (Exception e) {
				out.writeI32(1);
				out.writeUTF8WithLength(String.valueOf(e.getMessage()), 2);
			}
		}
		StubServer.reply(ex, 200, ByteCodec.encode(out.toByteArray(), PayConstants.CODEC_KEY, random));
	}
}
