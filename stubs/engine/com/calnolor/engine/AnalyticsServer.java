/*
 * Plain stand-in for the HMT agent's upload server, which can't be had here: a JDK HTTP server on
 * 127.0.0.1 (port 0). start() points the HMT agent's upload address here (HMTAgent.setServerUrl).
 *   /hmt   keeps the posted HMT records and answers 200; any other path: 404.
 * The analytics SDK (com.valrerex.analitics) reaches no server: its licence check fails on the
 * phone (the SDK's built-in key is empty) before any request, and it sends nothing unlicensed.
 */
package com.calnolor.engine;

import com.jalsavan.analytics.HMTAgent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsServer {
	private static HttpServer server;
	private static final List<String> received = new ArrayList<String>();

	/** Starts once per JVM; each call points the HMT agent's upload address here. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					AnalyticsServer.handle(ex);
				}
			});
			server.start();
		}
		HMTAgent.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/hmt");
	}

	/** Takes what arrived so far, one "hmt json" line per upload. */
	public static List<String> drain() {
		synchronized (received) {
			List<String> out = new ArrayList<String>(received);
			received.clear();
			return out;
		}
	}

	private static void handle(HttpExchange ex) {
		int code = 404;
		try {
			byte[] body = read(ex.getRequestBody());
			if (ex.getRequestURI().getPath().equals("/hmt")) {
				keep("hmt " + new String(body, "UTF-8"));
				code = 200;
			}
		} catch (Exception e) {
			code = 500;
		}
		try {
			ex.sendResponseHeaders(code, -1);
			ex.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	private static void keep(String line) {
		synchronized (received) {
			received.add(line);
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
