package com.talvofen.speedcam.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * App-wide helpers. Holds only the members the settings and dialog screens call; other branches
 * add theirs.
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    /** Tells apart the places that start another app's screen, for the log when none answers. */
    public enum StartActivityErrorCodes {
        GPS2
    }

    private AppUtils() {
    }

    /** Lets vector drawables be used from resources on every supported Android version. */
    public static void checkVectorDrawablesCompat() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Starts the activity; when no installed app handles the intent, the failure is logged under
     * the given code instead of crashing. Returns whether the activity was started.
     */
    public static boolean startActivityWithErrorHanding(Context context, Intent intent, StartActivityErrorCodes code) {
        if (context == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e(TAG, "startActivityWithErrorHanding " + code + " failed for " + intent, e);
            return false;
        }
    }
}
