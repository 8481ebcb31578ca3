/*
 * Stand-in for the game's server, which is not rebuilt here. It keeps each player's open packs
 * (a new player has packs 1-4 of 8 open) and answers the app's login and unlock posts from them.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class GameServer {

	public static final int PACKS = 8;

	private final Map<String, boolean[]> Players = new HashMap<String, boolean[]>();
	private final HttpServer server;

	/** starts on a free port of 127.0.0.1 **/
	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/login", exchange -> Answer(exchange, Login(Form(exchange))));
		server.createContext("/api/unlock", exchange -> Answer(exchange, Unlock(Form(exchange))));
		server.start();
	}

	public String Url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized boolean[] Packs(String email) {
		boolean[] packs = Players.get(email);
		if (packs == null) {
			packs = new boolean[PACKS];
			for (int i = 0; i < 4; i++) {
				packs[i] = true;
			}
			Players.put(email, packs);
		}
		return packs;
	}

	/** one id/status pair a pack **/
	private String Login(Map<String, String> form) {
		boolean[] packs = Packs(form.get("email"));
		StringBuilder xml = new StringBuilder("<packs>");
		for (int i = 0; i < PACKS; i++) {
			xml.append("<id>" + (i + 1) + "</id><status>" + (packs[i] ? 1 : 0) + "</status>");
		}
		return xml.append("</packs>").toString();
	}

	/** cateid is the pack's zero-based index **/
	public String Unlock(Map<String, String> form) {
		String email = form.get("email");
		int cat = Integer.parseInt(form.get("cateid"));
		if (email == null || email.isEmpty() || cat < 0 || cat >= PACKS) {
			return "<status>fail</status>";
		}
		Packs(email)[cat] = true;
		return "<status>success</status>";
	}

	private static Map<String, String> Form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void Answer(HttpExchange exchange, String xml) throws IOException {
		byte[] body = xml.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
