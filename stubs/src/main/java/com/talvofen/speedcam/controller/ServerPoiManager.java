/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/controller/ServerPoiManager.java,
 * which does not compile yet (POI editing area, issue 5). Only the member the start chain calls;
 * it sends nothing. The coordinator drops this file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam.controller;

import android.content.Context;
import android.util.Log;

public enum ServerPoiManager {
    INSTANCE;

    public void checkPending(Context context) {
        Log.d("ServerPoiManager", "checkPending: pending POIs stay queued (stand-in)");
    }
}
