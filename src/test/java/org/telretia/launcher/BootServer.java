/*
 * Runs a JDK HttpServer on a loopback port from an in-memory map of request path to bytes, filled
 * once in the constructor, with one handler answering every path from that map with 404, 304 or
 * 200. Tests read url and files directly and must call server.stop themselves. The static home()
 * is separate: it redirects user.home, which is JVM-wide, so downloads land in a fresh folder.
 */
package org.telretia.launcher;

import static java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Local boot service for the tests, on 127.0.0.1: serves a boot descriptor
 * and the jars it names, all last modified at LAST_MODIFIED; short.jar ends
 * a byte before its Content-Length.
 */
class BootServer {

	/**
	 * A whole number of seconds, so formatting it to RFC 1123 (second precision) and parsing it
	 * back gives the same millis, and a client echoing the Last-Modified it got passes the >=
	 * check and gets 304.
	 */
	static final long LAST_MODIFIED = 1700000000000L;

	final HttpServer server;

	final String url;

	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	BootServer() throws IOException {
		// Port 0 lets the OS pick a free port, and url must be built after create because it reads
		// the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// The descriptor embeds this server's own url as codebase, so it can only be built once
		// url is set.
		files.put("/services/boot.php", ("<boot release=\"1.0\" applet=\"" + BootTestApplication.class.getName()
				+ "\" codebase=\"" + url + "/app\" archives=\"app.jar\" modules=\"module.jar\""
				+ " libraries=\"library.jar\" preferences=\"\" java=\"17\"/>").getBytes());
		files.put("/app/app.jar", jar(BootTestApplication.class));
		files.put("/app/modules/module.jar", jar(null));
		files.put("/app/libraries/library.jar", jar(null));
		files.put("/app/short.jar", jar(null));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points user.home at a new folder under target. */
	static Path home() throws IOException {
		// The folder is made under target relative to the working directory and is not deleted
		// afterwards.
		Path home = Files.createTempDirectory(Paths.get("target").toAbsolutePath(), "home");
		System.setProperty("user.home", home.toString());
		return home;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = files.get(path);
		String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
		// A missing path gets 404 before If-Modified-Since is looked at; -1 means the response has
		// no body.
		if (body == null)
			exchange.sendResponseHeaders(404, -1);
		else if (since != null
				&& ZonedDateTime.parse(since, RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= LAST_MODIFIED)
			exchange.sendResponseHeaders(304, -1);
		else {
			exchange.getResponseHeaders().set("Last-Modified",
					RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(LAST_MODIFIED).atZone(ZoneOffset.UTC)));
			exchange.sendResponseHeaders(200, body.length + (path.equals("/app/short.jar") ? 1 : 0));
			exchange.getResponseBody().write(body);
		}
		// Closing is needed on all three branches, including the bodiless 404 and 304, to end the
		// exchange.
		exchange.close();
	}

	/**
	 * A null class gives a jar holding only a manifest.
	 */
	private static byte[] jar(Class<?> c) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes, new Manifest())) {
			if (c != null) {
				// For example org.telretia.launcher.BootTestApplication becomes
				// org/telretia/launcher/BootTestApplication.class, read from the loader that
				// loaded the class.
				String name = c.getName().replace('.', '/') + ".class";
				jar.putNextEntry(new JarEntry(name));
				jar.write(c.getClassLoader().getResourceAsStream(name).readAllBytes());
			}
		}
		return bytes.toByteArray();
	}
}
