package com.talvofen.speedcam;

import com.talvofen.speedcam.service.AccountSyncTest;

/**
 * The replacement server for the POI tests. RadarNetwork keeps the address it first reads, so the
 * POI tests use the one server the account tests start and leave running (it serves every area's
 * routes, and the POI routes keep their data in PoiRoutes.DATA).
 */
public final class PoiTestServer {

    private PoiTestServer() {
    }

    public static void ensureStarted() throws Exception {
        AccountSyncTest.server();
    }
}
