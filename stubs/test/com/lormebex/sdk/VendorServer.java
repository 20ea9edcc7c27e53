// Stand-in for the vendor's ad, pay and push server (a server that can't be had here):
// it listens on loopback and points the JVM's HTTP proxy at itself, so the SDK's own
// http://ad.vendor.example and http://push.vendor.example URLs reach it unchanged.
package com.lormebex.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class VendorServer {
	public final List<URI> requests = new CopyOnWriteArrayList<>();
	private final Map<String, JSONArray> pushQueue = new HashMap<>();
	private final HttpServer server;

	public VendorServer() throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", loopback.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	/** Queues a message for the next pull of this app's messages. */
	public synchronized void queuePush(String appId, int id, String title, String content, long interval) throws Exception {
		JSONObject message = new JSONObject().put("id", id).put("title", title).put("content", content).put("interval", interval);
		pushQueue.computeIfAbsent(appId, k -> new JSONArray()).put(message);
	}

	/** The first request on this path, waiting up to 10 s for it. */
	public URI received(String path) throws InterruptedException {
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			for (URI uri : requests) {
				if (uri.getPath().equals(path)) {
					return uri;
				}
			}
		}
		return null;
	}

	public static Map<String, String> query(URI uri) {
		Map<String, String> params = new HashMap<>();
		for (String pair : uri.getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0]), URLDecoder.decode(kv[1]));
		}
		return params;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri);
		String path = uri.getPath(), host = "http://" + uri.getHost();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int status = 200;
		try {
			JSONObject body = new JSONObject().put("code", 100000);
			if (path.startsWith("/pic/")) {
				ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", out);
				body = null;
			} else if (path.equals("/v1/pay/appExchange.do")) {
				String appId = query(uri).get("appId");
				if (appId.equals("null")) {
					body.put("code", 100002).put("msg", "appId required");
				} else {
					body.put("data", new JSONObject().put("app", new JSONObject().put("picUrl", host + "/pic/" + appId + ".png")
							.put("downloadUrl", host + "/download?appId=" + appId)));
				}
			} else if (path.equals("/pull")) {
				synchronized (this) {
					JSONArray messages = pushQueue.remove(query(uri).get("sdk_app_id"));
					body.put("data", messages == null ? new JSONArray() : messages);
				}
			} else if (!path.equals("/v1/record_active.do") && !path.equals("/ping")) {
				status = 404;
				body = null;
			}
			out.write(body == null ? new byte[0] : body.toString().getBytes());
		} catch (Exception e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(status, out.size());
		exchange.getResponseBody().write(out.toByteArray());
		exchange.close();
	}
}
