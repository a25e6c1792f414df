/*
 * Serves test HTTP handlers on a free local port and sends https URLs for chosen host names to it.
 * It does this through a JVM-wide URL handler that looks up each host's port in a system property.
 * Constructing a server starts it and registers its hosts; stop shuts it down, but its routes stay
 * set until another server overwrites them.
 */
package app.core;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Test side: a local HTTP server on 127.0.0.1, and the JVM's https handler pointed at it for the
 * host names a test routes, so the code's URLs stay as given. Other hosts are refused: nothing leaves
 * this machine.
 */
public final class LocalServer {
  final HttpServer server;

  LocalServer(HttpHandler handler, String... hosts) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", handler);
    server.start();
    install();
    // A later server registered for the same host replaces this route.
    for (String host : hosts) System.setProperty("route." + host, String.valueOf(server.getAddress().getPort()));
  }

  void stop() {
    server.stop(0);
  }

  static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
    if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
    // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) exchange.getResponseBody().write(body);
    exchange.close();
  }

  // Routes live in system properties: the factory is set once per JVM, while each Robolectric
  // sandbox loads this class anew.
  public static synchronized void install() {
    // URL.setURLStreamHandlerFactory may be called only once per JVM and throws on a second call,
    // so a property records that it already ran.
    if (System.getProperty("route.installed") != null) return;
    System.setProperty("route.installed", "1");
    // Returning null for other protocols leaves their default handlers in place.
    URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL url) throws IOException {
        String port = System.getProperty("route." + url.getHost());
        if (port == null) throw new IOException("no network in tests: " + url.getHost());
        // getFile keeps the path and query, so the request reaches the handler under its original
        // path.
        return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile()).openConnection();
      }
    });
  }
}
