/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/service/ServerRatingPoiService.java,
 * which does not compile yet (POI rating / network, issue 5). Only the member the radar calls; the
 * rating is not sent. The coordinator drops this file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam.service;

import android.content.Context;
import android.util.Log;

import com.talvofen.speedcam.entity.Rating;

public class ServerRatingPoiService {

    public static void start(Context context, long poiId, Rating rating, boolean isOnlinePoi) {
        Log.d("ServerRatingPoiService", "start poiId " + poiId + " " + rating + " (stand-in, not sent)");
    }
}
