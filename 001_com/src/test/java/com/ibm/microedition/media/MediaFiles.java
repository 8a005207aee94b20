package com.ibm.microedition.media;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Media data that the tests write themselves, and a loopback HTTP server that serves it.
 */
public class MediaFiles {

	/** 8 kHz mono 8-bit PCM: 8000 bytes a second. */
	public static byte[] wav(int millis) {
		int size = millis * 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		out.writeBytes(le(36 + size));
		out.writeBytes("WAVEfmt ".getBytes());
		out.writeBytes(new byte[] { 16, 0, 0, 0, 1, 0, 1, 0 });
		out.writeBytes(le(8000));
		out.writeBytes(le(8000));
		out.writeBytes(new byte[] { 1, 0, 8, 0 });
		out.writeBytes("data".getBytes());
		out.writeBytes(le(size));
		out.writeBytes(new byte[size]);
		return out.toByteArray();
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	public static File write(File file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** The locator of a file by the library's convention: "file:///" before the absolute path. */
	public static String locator(File file) {
		return "file:///" + file.getAbsolutePath();
	}

	/** Serves data at every path with the given type; a path ending in "/missing" answers 404. */
	public static HttpServer serve(final byte[] data, final String type) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/missing")) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().add("Content-Type", type);
				exchange.sendResponseHeaders(200, data.length);
				try (OutputStream body = exchange.getResponseBody()) {
					body.write(data);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}
}
