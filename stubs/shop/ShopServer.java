package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the shop's servers (http://m.shop.example, http://www.shop.example): an HTTP
 * server on 127.0.0.1 that serves the files under stubs/shop/www for either host. start() points
 * the JVM's http.proxyHost and http.proxyPort at it, so the app keeps its own addresses.
 */
public class ShopServer {
	private final HttpServer server;

	private ShopServer(final File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(root, exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
						: "not found".getBytes();
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** Serves stubs/shop/www, as seen from the project's root. */
	public static ShopServer start() throws IOException {
		ShopServer shop = new ShopServer(new File("stubs/shop/www"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(shop.server.getAddress().getPort()));
		return shop;
	}
}
