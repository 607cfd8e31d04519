/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own
 * src/main/java/com/talvofen/speedcam/partners/fenronor/PartnersUtils.java (SDK helpers, issue 12),
 * which does not compile yet (it needs the pelmelix M2Sdk). Only the members SCApplication and
 * SpeedCamDetectorService call; no partner SDK is started. The coordinator drops this file when the
 * real one comes off the exclusion list.
 */
package com.talvofen.speedcam.partners.fenronor;

import android.content.Context;
import android.util.Log;

public class PartnersUtils {

    private static final String TAG = "PartnersUtils";

    public static void loadTalvilorSDK(Context context) {
        Log.d(TAG, "loadTalvilorSDK (stand-in)");
    }

    public static void loadPelmeLixSDK(Context context) {
        Log.d(TAG, "loadPelmeLixSDK (stand-in)");
    }

    public static void startAnyIpService(Context context) {
        Log.d(TAG, "startAnyIpService (stand-in)");
    }

    public static void stopAnyIpService() {
        Log.d(TAG, "stopAnyIpService (stand-in)");
    }
}
