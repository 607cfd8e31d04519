package com.talvofen.speedcam;

import com.talvofen.speedcam.stubserver.StubServer;

import java.io.IOException;

/**
 * One replacement server for the whole test run: the app reads its address once (RadarNetwork),
 * so every POI test talks to the server started first, through the speedcam.server.url setting.
 */
public final class PoiTestServer {

    private static StubServer server;

    private PoiTestServer() {
    }

    public static synchronized void ensureStarted() throws IOException {
        if (server == null && System.getProperty("speedcam.server.url") == null) {
            server = StubServer.start();
            System.setProperty("speedcam.server.url", server.baseUrl());
        }
    }
}
