/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/service/DownloadService.java,
 * which does not compile yet (updates area, issue 4). Only the members the start chain calls; it
 * downloads nothing. The coordinator drops this file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam.service;

import android.content.Context;
import android.util.Log;

public class DownloadService {

    public static void startAutoUpdate(Context ctx) {
        Log.d("DownloadService", "startAutoUpdate (stand-in)");
    }

    public static void interrupt(Context ctx) {
        Log.d("DownloadService", "interrupt (stand-in)");
    }
}
