/*
 * Stand-in for the house-ads server, which can't be had here; not the real service.
 * A JDK HTTP server on a loopback port:
 *   POST /getads      the ads list, read afresh on each request from the JSON file it was given,
 *                     with ${server} in it replaced by this server's address;
 *   GET  /icons/NAME  the icon image NAME from its icon folder;
 *   POST /clicks      counts a click for the form field slno.
 * Run: java -cp target/classes adsserver.AdsServer stubs/adsserver/ads.json [port]
 */
package adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsServer {

	private final HttpServer server;
	private final Path adsFile;
	private final Path iconFolder;
	private final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();

	public AdsServer(Path adsFile, Path iconFolder, int port) throws IOException {
		this.adsFile = adsFile;
		this.iconFolder = iconFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/getads", this::ads);
		server.createContext("/icons/", this::icon);
		server.createContext("/clicks", this::click);
		server.start();
	}

	// This server's address, ending in "/": what the setting ghostprank.ads.server takes
	public String baseUrl() {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ server.getAddress().getPort() + "/";
	}

	public int clicks(String slno) {
		return clicks.getOrDefault(slno, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void ads(HttpExchange exchange) throws IOException {
		String json = new String(Files.readAllBytes(adsFile), StandardCharsets.UTF_8);
		send(exchange, 200, "application/json", json.replace("${server}", baseUrl()).getBytes(StandardCharsets.UTF_8));
	}

	private void icon(HttpExchange exchange) throws IOException {
		Path file = iconFolder.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, "image/png", Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void click(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : form.split("&")) {
			String[] pair = field.split("=", 2);
			if (pair.length == 2 && pair[0].equals("slno")) {
				clicks.merge(URLDecoder.decode(pair[1], "UTF-8"), 1, Integer::sum);
			}
		}
		send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		Path adsFile = Paths.get(args[0]);
		AdsServer server = new AdsServer(adsFile, adsFile.toAbsolutePath().getParent(),
				args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("ads server at " + server.baseUrl());
	}
}
