package com.talvofen.speedcam.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the fendadex semaphore server (GET /fendadex/permit). It hands out permits per SDK
 * key up to a fixed number of devices: a request without key or device is denied for good, a known
 * device or one that fits is allowed (with the api and node addresses of this server), and one over
 * the limit is told to ask again after a delay.
 */
public final class FendadexRoutes {

    /** Devices allowed per SDK key. */
    static final int DEVICES_PER_KEY = 100;
    /** Seconds a device over the limit waits before asking again. */
    static final int RETRY_DELAY_SECONDS = 60;

    private static final Map<String, Set<String>> PEERS = new HashMap<>();

    private FendadexRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/fendadex/permit", exchange -> permit(s, exchange));
    }

    private static void permit(StubServer s, HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            StubServer.sendJson(exchange, 405, "{}");
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String key = query.getOrDefault("sdk_key_public", "");
        String device = query.getOrDefault("peer_device_uuid", "");
        if (key.isEmpty() || device.isEmpty()) {
            StubServer.sendJson(exchange, 200, "{\"connect\":false,\"api\":\"\",\"node\":\"\"}");
            return;
        }
        boolean allowed;
        synchronized (PEERS) {
            Set<String> devices = PEERS.computeIfAbsent(key, k -> new HashSet<>());
            allowed = devices.contains(device) || devices.size() < DEVICES_PER_KEY;
            if (allowed) {
                devices.add(device);
            }
        }
        if (allowed) {
            String base = s.baseUrl() + "fendadex/";
            StubServer.sendJson(exchange, 200, "{\"connect\":true,\"api\":\"" + base + "api\",\"node\":\""
                    + base + "node\"}");
        } else {
            StubServer.sendJson(exchange, 200, "{\"connect\":false,\"api\":\"\",\"node\":\"\",\"delay\":"
                    + RETRY_DELAY_SECONDS + "}");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
