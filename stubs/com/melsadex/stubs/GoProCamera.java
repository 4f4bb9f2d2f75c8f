/*
 * Each request is checked against the password in query parameter t. The path and the first
 * character of p then pick the answer: 200 with bytes, 404 for an unknown path, 403 for a wrong
 * password.
 */
package com.melsadex.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GoPro camera: a small HTTP server on loopback that answers the paths GoProAPI
 * sends from the state it keeps. Start it by itself with
 * java stubs/com/melsadex/stubs/GoProCamera.java PORT PASSWORD (port 0 takes any free one).
 */
public class GoProCamera {
	// GoProAPI's CAM_MODE_* values, in the order the camera goes round them.
	private static final int[] MODES = { 0x00, 0x01, 0x02, 0x03, 0x04, 0x07 };

	public volatile boolean on, capturing;
	private int mode;
	private final HttpServer server;

	public GoProCamera(int port, String password) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				String[] keyValue = pair.split("=", 2);
				query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
			}
			boolean allowed = password.equals(query.get("t"));
			byte[] reply = allowed ? answer(exchange.getRequestURI().getPath(),
					query.getOrDefault("p", "").chars().findFirst().orElse(-1)) : null;
			exchange.sendResponseHeaders(reply != null ? 200 : allowed ? 404 : 403, reply == null ? -1 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (reply != null)
					out.write(reply);
			}
		});
		server.start();
	}

	/** p carries one byte, URL-encoded: %00, %01 or %02. */
	private synchronized byte[] answer(String path, int p) {
		switch (path) {
		case "/bacpac/SH":
			capturing = p == 1;
			return new byte[] { 0 };
		case "/bacpac/PW":
			if (p == 2)
				mode = (mode + 1) % MODES.length;
			else
				on = p == 1;
			return new byte[] { 0 };
		case "/camera/se":
			return new byte[] { 0, (byte) MODES[mode], (byte) (on ? 1 : 0), (byte) (capturing ? 1 : 0) };
		default:
			return null;
		}
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("GoPro camera stand-in at " + new GoProCamera(Integer.parseInt(args[0]), args[1]).url());
	}
}
