/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/controller/OnlinePoiController.java,
 * which does not compile yet (online POIs / network, issues 4-5). Only the members the radar calls;
 * no online POI source is reachable, so there are none. The coordinator drops this file when the
 * real one comes off the exclusion list.
 */
package com.talvofen.speedcam.controller;

import android.content.Context;

import com.talvofen.speedcam.export.OnlinePoi;

import java.util.ArrayList;
import java.util.List;

public class OnlinePoiController {

    private static OnlinePoiController sInstance;

    public static synchronized OnlinePoiController getInstance(Context appContext) {
        if (sInstance == null) {
            sInstance = new OnlinePoiController();
        }
        return sInstance;
    }

    public synchronized List<OnlinePoi> getOnlinePois(final double latitude, final double longitude) {
        return new ArrayList<>();
    }
}
