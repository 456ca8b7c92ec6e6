/*
 * Stand-in for the pay gateway's Alipay, WeChat and virtual-currency commands (part of the billing
 * server, not rebuilt here). It reads the payloads with the client's own IPR and answers with IPW:
 * Alipay and WeChat orders get fresh ids and a signed order string / pay link (paying is up to the
 * Alipay and WeChat stand-ins, which answer unpaid); the virtual-currency deduction takes the cost
 * off the gateway's balance store only when the balance covers it.
 */
package stubserver;

import com.belsanex.ganga.utils.IPR;
import com.belsanex.ganga.utils.IPW;
import com.belsanex.ganga.yj.pay.CryptoUtil;
import com.belsanex.ganga.yj.pay.PayRequests;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayRoutes {
	static void register(final PayGateway g) {
		// encoded order, Alipay SDK version -> Alipay order string
		g.commands.put(PayRequests.ALIPAY_ORDER_REQ, p -> {
			IPR in = new IPR(p);
			Map<String, String> order = order(in.readUTF8AsStringWithLength(2));
			String version = in.readUTF8AsStringWithLength(2);
			int charge = Integer.parseInt(order.get("charge"));
			String id = "AP" + UUID.randomUUID().toString().replace("-", "");
			g.orders.put(id, charge);
			String s = "out_trade_no=" + id + "&subject=" + URLEncoder.encode(order.get("desc"), "UTF-8")
					+ "&total_amount=" + String.format("%d.%02d", charge / 100, charge % 100) + "&sdk_version="
					+ version;
			return utf8(s + "&sign=" + CryptoUtil.md5(s));
		});
		// encoded order, SDK pay type -> WeChat pay link (the plugin gets the same kind of link)
		PayGateway.Command wx = p -> {
			IPR in = new IPR(p);
			Map<String, String> order = order(in.readUTF8AsStringWithLength(2));
			int type = in.readI32();
			int charge = Integer.parseInt(order.get("charge"));
			String id = "wx" + UUID.randomUUID().toString().replace("-", "");
			g.orders.put(id, charge);
			String s = "prepayid=" + id + "&total_fee=" + charge + "&trade_type=" + type;
			return utf8("weixin://wap/pay?" + s + "&sign=" + CryptoUtil.md5(s));
		};
		g.commands.put(PayRequests.WX_ORDER_REQ, wx);
		g.commands.put(PayRequests.PLUGIN_ORDER_REQ, wx);
		// cost (decimal text), user id -> status (0 deducted, 1 balance too low), balance left
		g.commands.put(PayRequests.VIRTUAL_CURRENCY_REQ, p -> {
			IPR in = new IPR(p);
			long cost = Long.parseLong(in.readUTF8AsStringWithLength(2));
			String userId = in.readUTF8AsStringWithLength(2);
			IPW out = new IPW();
			out.writeI32(cost > 0 && g.deduct(userId, cost) ? 0 : 1);
			out.writeI64(g.balance(userId));
			return out.toByteArray();
		});
		// event -> nothing
		g.commands.put(PayRequests.REPORT_REQ, p -> {
			new IPR(p).readI32();
			return new byte[0];
		});
	}

	/** The key=value pairs of CryptoUtil.encodeOrder. */
	static Map<String, String> order(String encoded) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		if (!map.containsKey("charge") || Integer.parseInt(map.get("charge")) <= 0) {
			throw new Exception("invalid charge");
		}
		return map;
	}

	static byte[] utf8(String s) {
		IPW out = new IPW();
		out.writeUTF8WithLength(s, 2);
		return out.toByteArray();
	}
}
