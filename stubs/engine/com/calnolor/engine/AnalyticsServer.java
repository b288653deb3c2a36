/*
 * Plain stand-in for the analytics servers, which can't be had here: a JDK HTTP server on
 * 127.0.0.1 (port 0). start() points the SDK's fixed 203.0.113.x addresses here with the JVM's
 * default ProxySelector (requests to 203.0.113.* go through this server as their HTTP proxy; every
 * other address is left as before), and the HMT agent's upload address with HMTAgent.setServerUrl.
 *   /shm_video_interface/initValidService   the licence check: always refuses ("0").
 *   /shm_video_interface/dataCollectionService, dataEventService, deviceCollectionService:
 *       opens the RSA body with its private key (the client encrypts with publicKey()), checks
 *       "json|sign|t" against the query's s and t, keeps the JSON and answers "1"; else "0".
 *   /hmt   keeps the posted HMT records and answers 200.
 */
package com.calnolor.engine;

import com.jalsavan.analytics.HMTAgent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

public class AnalyticsServer {
	private static HttpServer server;
	private static KeyPair keys;
	private static final List<String> received = new ArrayList<String>();

	/** Starts once per JVM; each call points the app's analytics addresses here. */
	public static synchronized void start() throws Exception {
		if (server == null) {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			keys = gen.generateKeyPair();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange ex) {
					AnalyticsServer.handle(ex);
				}
			});
			server.start();
			final Proxy here = new Proxy(Proxy.Type.HTTP, server.getAddress());
			final ProxySelector before = ProxySelector.getDefault();
			ProxySelector.setDefault(new ProxySelector() {
				public List<Proxy> select(URI uri) {
					if (uri.getHost() != null && uri.getHost().startsWith("203.0.113.")) {
						return Collections.singletonList(here);
					}
					return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
				}

				public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				}
			});
		}
		HMTAgent.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/hmt");
	}

	/** The key the client's uploads are encrypted with (SdkUtil.PUB_KEY_1 after a licence). */
	public static String publicKey() {
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	/** Takes what arrived so far, one "service json" line per upload. */
	public static List<String> drain() {
		synchronized (received) {
			List<String> out = new ArrayList<String>(received);
			received.clear();
			return out;
		}
	}

	private static void handle(HttpExchange ex) {
		String answer = "0";
		int code = 200;
		try {
			String path = ex.getRequestURI().getPath();
			String service = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = read(ex.getRequestBody());
			if (path.equals("/hmt")) {
				keep("hmt " + new String(body, "UTF-8"));
				answer = "";
			} else if (!path.startsWith("/shm_video_interface/")) {
				code = 404;
			} else if (!service.equals("initValidService")) {
				String text = new String(open(body), "UTF-8");
				int b = text.lastIndexOf('|');
				int a = text.lastIndexOf('|', b - 1);
				String query = "&" + ex.getRequestURI().getQuery();
				if (a > 0 && query.contains("&s=" + text.substring(a + 1, b))
						&& query.contains("&t=" + text.substring(b + 1))) {
					keep(service + " " + text.substring(0, a));
					answer = "1";
				}
			}
		} catch (Exception e) {
			answer = "0";
		}
		try {
			byte[] out = answer.getBytes("UTF-8");
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	private static void keep(String line) {
		synchronized (received) {
			received.add(line);
		}
	}

	private static byte[] open(byte[] body) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < body.length; off += 128) {
			out.write(cipher.doFinal(body, off, Math.min(128, body.length - off)));
		}
		return out.toByteArray();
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
