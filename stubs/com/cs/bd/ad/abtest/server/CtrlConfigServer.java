// Stand-in for the ad SDK's control-config server, package com.cs.bd.ad.abtest.server: a small HTTP server on
// 127.0.0.1 (port given, or 0 for a free one) serving GET /ctrl?sid=... with the config of that sid from its data
// file ctrl-config.json (classpath root, shipped in stubs/) as {"status":200,"datas":{"infos":{...}}}; an unknown
// sid answers {"status":404,"datas":{"infos":{}}}; setInfos replaces a sid's config. Point the client at it with
// System.setProperty("caller.ctrl.url", server.start()). getQueries() lists the raw query of each request received.
package com.cs.bd.ad.abtest.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtrlConfigServer {

	private final int mPort;
	private HttpServer mServer;
	private JsonObject mData;
	private final List<String> mQueries = new CopyOnWriteArrayList<>();

	public CtrlConfigServer() {
		this(0);
	}

	public CtrlConfigServer(int port) {
		mPort = port;
	}

	/**
	 * @return the URL of the config endpoint, e.g. http://127.0.0.1:40123/ctrl
	 */
	public String start() throws IOException {
		try (Reader in = new InputStreamReader(CtrlConfigServer.class.getResourceAsStream("/ctrl-config.json"),
				StandardCharsets.UTF_8)) {
			mData = JsonParser.parseReader(in).getAsJsonObject();
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
		mServer.createContext("/ctrl", this::handle);
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ctrl";
	}

	/** After start(): serves infos (JSON, null for none) for sid from now on in place of the data file's. */
	public synchronized void setInfos(String sid, String infos) {
		mData.remove(sid);
		if (infos != null) {
			mData.add(sid, JsonParser.parseString(infos));
		}
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The raw query of each request received, in order. */
	public List<String> getQueries() {
		return mQueries;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String sid = null;
		String query = exchange.getRequestURI().getRawQuery();
		mQueries.add(String.valueOf(query));
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("sid=")) {
					sid = URLDecoder.decode(pair.substring(4), "UTF-8");
				}
			}
		}
		JsonObject infos;
		synchronized (this) {
			infos = sid != null ? mData.getAsJsonObject(sid) : null;
		}
		JsonObject datas = new JsonObject();
		datas.add("infos", infos != null ? infos : new JsonObject());
		JsonObject answer = new JsonObject();
		answer.addProperty("status", infos != null ? 200 : 404);
		answer.add("datas", datas);
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
