package com.talvofen.speedcam.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the servers that the app and its embedded SDKs call, which can't be had here: one
 * small HTTP server on this machine's loopback address, started by the test or run that needs it.
 * Each area registers its own routes (a *Routes class beside this one) in {@link #start}; the app
 * is pointed at {@link #baseUrl()} through the setting that its network code reads.
 */
public final class StubServer implements AutoCloseable {

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    private static StubServer shared;

    /**
     * The one server of the app's own requests, on the port of the speedcam.server.url setting
     * (set for the test run in app/pom.xml): the app reads that address once, when its network
     * classes load, so all its tests share this server.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(java.net.URI.create(System.getProperty("speedcam.server.url")).getPort());
        }
        return shared;
    }

    /** Starts the server on a free loopback port with every area's routes. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    private static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(http);
        // each area's routes
        PoiRoutes.register(stub);
        FenronorRoutes.register(stub);
        AccountRoutes.register(stub);
        UnifyRoutes.register(stub);
        PelmelixRoutes.register(stub);
        FendadexRoutes.register(stub);
        http.start();
        return stub;
    }

    /** The server's address, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void route(String pathPrefix, HttpHandler handler) {
        server.createContext(pathPrefix, handler);
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
