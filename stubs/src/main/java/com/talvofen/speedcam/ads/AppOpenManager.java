/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/ads/AppOpenManager.java,
 * which does not compile yet (ads area, issue 8). Only the members the start chain calls; there is
 * no app-open ad to fetch. The coordinator drops this file when the real one comes off the
 * exclusion list.
 */
package com.talvofen.speedcam.ads;

import com.talvofen.speedcam.SCApplication;

public class AppOpenManager {

    public AppOpenManager(SCApplication myApplication) {
    }

    public void fetchAdIfNull() {
    }
}
