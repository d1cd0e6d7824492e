package com.mimelor.exke.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in (stubs only) for the outside HTTP servers: the knowledge-engine server under /ExKEGov/,
 * ExIAServer and ExOntologyConfirm.
 * It listens on the loopback address only and answers from stand-in-data.json, read anew at each
 * start; stand-in.properties gives the login account, password and the default port.
 * Start: {@code java com.mimelor.exke.stubs.StandInServer [port]}; tests call start and stop.
 */
public class StandInServer {
	private final JSONObject data;
	private final Properties settings;
	private HttpServer server;

	private StandInServer() throws IOException {
		settings = new Properties();
		try (InputStream in = StandInServer.class.getResourceAsStream("/stand-in.properties")) {
			settings.load(in);
		}
		data = new JSONObject(read(StandInServer.class.getResourceAsStream("/stand-in-data.json"), "UTF-8"));
	}

	/**
	 * Starts a server on the port, or on the port of the settings when port is 0 or less.
	 */
	public static StandInServer start(int port) throws IOException {
		StandInServer stub = new StandInServer();
		int listen = port > 0 ? port : Integer.parseInt(stub.getSetting("port"));
		// Sends each reply at once on a kept-alive connection (read when the first server is made).
		System.setProperty("sun.net.httpserver.nodelay", "true");
		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), listen), 0);
		stub.server.createContext("/ExKEGov/", new KnowledgeEngine(stub));
		ResourceServices services = new ResourceServices(stub);
		stub.server.createContext("/ExIAServer/", services);
		stub.server.createContext("/ExOntologyConfirm/", services);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	JSONObject getData() {
		return data;
	}

	String getSetting(String key) {
		return settings.getProperty(key);
	}

	public static void main(String[] args) throws IOException {
		StandInServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in server on http://localhost:" + stub.getPort() + "/");
	}

	/**
	 * The objects of a JSON array of records.
	 */
	static List<JSONObject> records(JSONArray array) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (Object record : array) {
			records.add((JSONObject) record);
		}
		return records;
	}

	static String read(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), charset);
	}

	/**
	 * The query string and the form body of a request, decoded by the charset of its content type.
	 * A name without "=" has a null value.
	 */
	static Map<String, String> parameters(HttpExchange exchange) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = contentType != null && contentType.contains("charset=")
				? contentType.substring(contentType.indexOf("charset=") + 8).trim() : "UTF-8";
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : (query == null ? "" : query).split("&")) {
			decode(part, "UTF-8", parameters);
		}
		for (String part : read(exchange.getRequestBody(), "ISO-8859-1").split("&")) {
			decode(part, charset, parameters);
		}
		return parameters;
	}

	private static void decode(String part, String charset, Map<String, String> parameters) throws IOException {
		if (part.isEmpty()) {
			return;
		}
		int eq = part.indexOf('=');
		String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), charset);
		parameters.put(name, eq < 0 ? null : URLDecoder.decode(part.substring(eq + 1), charset));
	}

	/**
	 * Sends a reply. A null body is sent as an empty body.
	 */
	static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (body != null) {
			out.write(body);
		}
		out.close();
	}

	static void replyText(HttpExchange exchange, Object body) throws IOException {
		reply(exchange, 200, "text/plain; charset=UTF-8", body == null ? null : body.toString().getBytes("UTF-8"));
	}

	/**
	 * Wraps a handler so that a failure gives a 500 reply with its message.
	 */
	abstract static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				serve(exchange, parameters(exchange));
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
			}
		}

		abstract void serve(HttpExchange exchange, Map<String, String> parameters) throws Exception;
	}
}
