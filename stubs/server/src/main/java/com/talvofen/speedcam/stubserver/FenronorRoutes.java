package com.talvofen.speedcam.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the fenronor JedAI report servers: takes the reports the SDK posts under /jedai/
 * (JSON bodies and uploaded files) and keeps them, in arrival order, for whoever started the server.
 */
public final class FenronorRoutes {

    /** One report as the server received it. */
    public static final class Received {
        public final String path;
        public final String contentType;
        public final String body;

        Received(String path, String contentType, String body) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final List<Received> REPORTS = Collections.synchronizedList(new ArrayList<Received>());

    private FenronorRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/jedai/", FenronorRoutes::report);
    }

    /** The reports received so far by any server started in this process. */
    public static List<Received> reports() {
        synchronized (REPORTS) {
            return new ArrayList<Received>(REPORTS);
        }
    }

    private static void report(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        String body = StubServer.body(exchange);
        if (body.isEmpty()) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"empty report\"}");
            return;
        }
        REPORTS.add(new Received(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Content-Type"), body));
        StubServer.sendJson(exchange, 200, "{\"status\":\"ok\"}");
    }
}
