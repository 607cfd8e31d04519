package com.talvofen.speedcam.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.talvofen.speedcam.BuildConfig;

/**
 * App-wide helpers, with the members that the app's screens and services call.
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

    /** The installed version name, as the server requests carry it. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : BuildConfig.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
}
