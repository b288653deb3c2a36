/*
 * Local stand-in for the CMCC positioning server, which can't be had here: a JDK HTTP server on
 * 127.0.0.1 (port 0). start() points the client's setting ServerConfig.serverUrl at it. It keeps
 * a table of places by cell (LAC and cell id) and answers each PosReq_FC request as the client
 * reads it: HTTP 200 with the head-errcode header, 100 and a signed PosRes_FC body of the asked
 * type (Point, Area, Detail; the last two with the cell's LAC as the area code) for a known
 * serving cell, 102 (no position) for an unknown one. A signed request whose MD5 does not match
 * gets HTTP 403. The signing key is the client's.
 */
package com.calnolor.engine;

import com.cmcc.api.fpp.login.ServerConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PositionServerStandIn {
	private static final String KEY = "YOUR_SIGN_KEY";
	private static HttpServer server = null;
	private static final Map<String, String[]> places = new HashMap<String, String[]>();
	private static int requests = 0;
	private static String lastRequest = null;

	/** Starts the server once, forgets places and requests, and points the client at it. */
	public static synchronized String start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) {
					answer(exchange);
				}
			});
			server.start();
		}
		places.clear();
		requests = 0;
		lastRequest = null;
		ServerConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/loc";
		return ServerConfig.serverUrl;
	}

	/** The position of a cell, with its city and description. */
	public static synchronized void place(int lac, int cellId, double lat, double lon, String city, String dec) {
		places.put(lac + "/" + cellId, new String[] {String.valueOf(lat), String.valueOf(lon), city, dec});
	}

	public static synchronized int requests() {
		return requests;
	}

	/** The last request's XML. */
	public static synchronized String lastRequest() {
		return lastRequest;
	}

	private static synchronized void answer(HttpExchange exchange) {
		try {
			String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
			byte[] xml;
			if (body.startsWith("<")) {
				xml = body.getBytes(StandardCharsets.UTF_8);
			} else {
				String[] p = body.split(":", 2);
				xml = Base64.getDecoder().decode(p[1]);
				if (!p[0].equals(md5(xml))) {
					send(exchange, 403, null, "");
					return;
				}
			}
			requests++;
			lastRequest = new String(xml, StandardCharsets.UTF_8);
			Document req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml));
			String type = text(req.getDocumentElement(), "LocType");
			NodeList cells = req.getElementsByTagName("Cell");
			String[] place = null;
			if (cells.getLength() > 0) {
				Element cell = (Element) cells.item(0);
				place = places.get(text(cell, "Lac") + "/" + text(cell, "CellId"));
			}
			if (!req.getDocumentElement().getTagName().equals("PosReq_FC") || place == null) {
				send(exchange, 200, "102", "");
				return;
			}
			StringBuilder res = new StringBuilder("<PosRes_FC><ErrorCode>100</ErrorCode>");
			res.append("<ResultType>").append(type).append("</ResultType>");
			res.append("<Latitude>").append(place[0]).append("</Latitude>");
			res.append("<Longitude>").append(place[1]).append("</Longitude>");
			res.append("<ErrRange>500</ErrRange>");
			if (!type.equals("Point")) {
				res.append("<Code>").append(text((Element) cells.item(0), "Lac")).append("</Code>");
				res.append("<Municipality>").append(place[2]).append("</Municipality>");
			}
			res.append("<Dec>").append(place[3]).append("</Dec></PosRes_FC>");
			byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
			send(exchange, 200, "100", "0:" + md5(out) + ":" + Base64.getEncoder().encodeToString(out));
		} catch (Exception e) {
			send(exchange, 400, null, "");
		}
	}

	private static String text(Element parent, String name) {
		NodeList l = parent.getElementsByTagName(name);
		return l.getLength() > 0 ? l.item(0).getTextContent() : "";
	}

	private static void send(HttpExchange exchange, int status, String errcode, String body) {
		try {
			if (errcode != null) {
				exchange.getResponseHeaders().add("head-errcode", errcode);
			}
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
			OutputStream os = exchange.getResponseBody();
			os.write(b);
			os.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(data);
		md.update(KEY.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
