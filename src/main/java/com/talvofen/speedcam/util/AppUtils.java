package com.talvofen.speedcam.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvofen.speedcam.BuildConfig;

public class AppUtils {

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
