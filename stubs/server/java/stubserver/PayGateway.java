/*
 * Stand-in for the SDK's pay gateway (a billing server, not rebuilt here): part of StubServer.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class PayGateway implements HttpHandler {
	@Override
	public void handle(HttpExchange ex) throws IOException {
		StubServer.reply(ex, 404, new byte[0]);
	}
}
