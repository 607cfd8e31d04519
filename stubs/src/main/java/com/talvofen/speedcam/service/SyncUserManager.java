/*
 * TEMPORARY stand-in (start chain, issue 2) for the project's own src/main/java/com/talvofen/speedcam/service/SyncUserManager.java,
 * which does not compile yet (account area, issue 6). Only the members the start chain calls; no
 * user is synced. The coordinator drops this file when the real one comes off the exclusion list.
 */
package com.talvofen.speedcam.service;

import android.content.Context;
import android.util.Log;

public class SyncUserManager {

    public static void start(Context context, Mode mode) {
        Log.d("SyncUserManager", "start " + mode + " (stand-in)");
    }

    public enum Mode {
        SYNC_USER_SETTINGS,
        UPDATE_USER
    }
}
