/*
 * Local stand-in for the widget content server, which can't be had here: a JDK HTTP server on
 * 127.0.0.1 (port 0). start() writes widgetConfig.xml in the app folder with its addresses, so
 * the widget service reads them when it starts (or on the broadcast com.cmcc.valrerex.widgetConfigInfo).
 * It keeps the widget's message list (addItem) and a queue of news (addNews) and answers:
 *   /widgets      {"list":[{"name","content","image"}, ...]}, each image /image/<n>.png
 *   /news         the oldest queued news {"title","content"} (then forgets it), or {} when none
 *   /image/<n>.png a small PNG of one colour
 * setDown(true) makes /widgets and /news answer 503, as a server that is out of service.
 */
package com.calnolor.engine;

import com.calnolor.video.MyApplication;
import com.calnolor.video.widgets.CIOCommon;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetServerStandIn {
	private static HttpServer server = null;
	private static final List<String[]> items = new ArrayList<String[]>();
	private static final LinkedList<String[]> news = new LinkedList<String[]>();
	private static boolean down = false;

	/** Starts the server once, forgets items and news, and writes the app's widgetConfig.xml. */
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
		items.clear();
		news.clear();
		down = false;
		String base = base();
		CIOCommon.writeFile(MyApplication.appAbsPath, "widgetConfig.xml", "<config><item name=\"widgetUrl\" value=\""
				+ base + "/widgets\"/><item name=\"newsUrl\" value=\"" + base + "/news\"/></config>");
		return base;
	}

	public static synchronized void addItem(String name, String content) {
		items.add(new String[] {name, content});
	}

	public static synchronized void addNews(String title, String content) {
		news.add(new String[] {title, content});
	}

	public static synchronized void setDown(boolean isDown) {
		down = isDown;
	}

	private static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static synchronized void answer(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/image/")) {
				int n = Integer.parseInt(path.replaceAll("\\D", ""));
				BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < 16 * 16; i++) {
					img.setRGB(i % 16, i / 16, Color.HSBtoRGB(n / 6f, 0.8f, 0.9f));
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				send(exchange, 200, png.toByteArray());
			} else if (down && (path.equals("/widgets") || path.equals("/news"))) {
				send(exchange, 503, new byte[0]);
			} else if (path.equals("/widgets")) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < items.size(); i++) {
					list.put(new JSONObject().put("name", items.get(i)[0]).put("content", items.get(i)[1])
							.put("image", base() + "/image/" + i + ".png"));
				}
				send(exchange, 200, new JSONObject().put("list", list).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/news")) {
				JSONObject o = new JSONObject();
				if (!news.isEmpty()) {
					String[] n = news.removeFirst();
					o.put("title", n[0]).put("content", n[1]);
				}
				send(exchange, 200, o.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, new byte[0]);
			}
		} catch (Exception e) {
			send(exchange, 500, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) {
		try {
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			exchange.close();
		}
	}
}
