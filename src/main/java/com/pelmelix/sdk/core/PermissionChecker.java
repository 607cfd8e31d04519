package com.pelmelix.sdk.core;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Static permission cache where null means "not checked yet". has* methods check once and keep the
 * result; refresh* methods always re-check and overwrite it.
 */
public class PermissionChecker {

    public static Boolean fineLocation;
    public static Boolean coarseLocation;
    public static Boolean phoneState;
    public static Boolean wifiState;
    public static Boolean networkState;
    public static Boolean networkAndWifi;
    public static Boolean usageStats;
    public static Boolean backgroundLocation;

    /**
     * Check whether the application has been granted a particular permission.
     *
     * @param context    the Application context
     * @param permission The name of the permission being checked
     * @return true when the permission has been granted, otherwise false
     */
    public static boolean hasPermission(final Context context, final String permission) {
        int result;
        try {
            // Check for permission from the calling process or this app
            result = context.checkCallingOrSelfPermission(permission);
        } catch (RuntimeException ex) {
            // Fall back to checking the permission for the package
            result = context.getPackageManager().checkPermission(permission, context.getPackageName());
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Determine whether the app monitor has been granted permission to access coarse
     * location information.
     *
     * @param context the application context
     * @return true if permission is granted, otherwise false
     */
    public static boolean hasCoarseLocation(final Context context) {
        if (coarseLocation == null) {
            coarseLocation = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return coarseLocation;
    }

    public static boolean refreshCoarseLocation(final Context context) {
        boolean allowed = hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        coarseLocation = allowed;
        return allowed;
    }

    /**
     * Determine whether the app monitor has been granted permission to access fine
     * location information.
     *
     * @param context the application context
     * @return true if permission is granted, otherwise false
     */
    public static boolean hasFineLocation(final Context context) {
        if (fineLocation == null) {
            fineLocation = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return fineLocation;
    }

    public static boolean refreshFineLocation(final Context context) {
        boolean allowed = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        fineLocation = allowed;
        return allowed;
    }

    /**
     * Determine whether the app monitor has been granted permission to access network state
     * information.
     *
     * @param context the application context
     * @return true if permission is granted, otherwise false
     */
    public static boolean hasNetworkState(final Context context) {
        if (networkState == null) {
            networkState = hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        }
        return networkState;
    }

    /**
     * Determine whether the app monitor has been granted permission to access wifi state
     * information.
     *
     * @param context the application context
     * @return true if permission is granted, otherwise false
     */
    public static boolean hasWifiState(final Context context) {
        if (wifiState == null) {
            wifiState = hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
        }
        return wifiState;
    }

    /**
     * Determine if the app monitor has been granted permission to access network state and
     * wifi state information.
     *
     * @param context the application context
     * @return true if both network state and wifi state are allowed, otherwise false
     */
    public static boolean hasNetworkAndWifi(final Context context) {
        if (networkAndWifi == null) {
            // The combined result is cached on its own, so it keeps its first value even if the
            // two parts are cached differently later.
            networkAndWifi = hasNetworkState(context) && hasWifiState(context);
        }
        return networkAndWifi;
    }

    /**
     * Determine whether the app monitor has been granted permission to access phone state
     * information.
     *
     * @param context the application context
     * @return true if permission is granted, otherwise false
     */
    public static boolean hasPhoneState(final Context context) {
        if (phoneState == null) {
            phoneState = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        }
        return phoneState;
    }

    public static boolean refreshPhoneState(final Context context) {
        boolean allowed = hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        phoneState = allowed;
        return allowed;
    }

    /**
     * Generate a bitfield of the current permission states.
     *
     * @param context the application context
     * @return bitfield of permission flags
     */
    public static int getPermissionFlags(final Context context) {
        boolean phone;
        boolean fine;
        boolean usage;
        boolean coarse;
        boolean background;
        // Background location is checked only from API 29, where that permission exists. On 23–28
        // it is treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            coarse = refreshCoarseLocation(context);
            fine = refreshFineLocation(context);
            phone = refreshPhoneState(context);
            usage = hasUsageStats(context, true);
            // Background location is re-checked, like the other three.
            backgroundLocation = hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            background = backgroundLocation;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            coarse = refreshCoarseLocation(context);
            fine = refreshFineLocation(context);
            phone = refreshPhoneState(context);
            usage = hasUsageStats(context, true);
            background = true;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            coarse = true;
            fine = true;
            phone = true;
            usage = hasUsageStats(context, true);
            background = true;
        } else {
            coarse = false;
            fine = false;
            phone = false;
            usage = false;
            background = false;
        }

        // Build bitfield of the permission states
        int flags = 0;
        if (coarse) {
            flags |= 0x0001;
        }
        if (fine) {
            flags |= 0x0002;
        }
        if (phone) {
            flags |= 0x0004;
        }
        if (usage) {
            flags |= 0x0008;
        }
        if (background) {
            flags |= 0x0010;
        }
        return flags;
    }

    public static boolean hasBackgroundLocation(final Context context) {
        if (backgroundLocation == null) {
            backgroundLocation = hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return backgroundLocation;
    }

    /**
     * Determines whether the app has access to usage data.
     */
    public static boolean hasUsageStats(Context context, boolean forceCheck) {
        // forceCheck bypasses the cache. getPermissionFlags always forces.
        if (forceCheck || usageStats == null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);

                AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Only MODE_ALLOWED counts. Any other mode, including MODE_DEFAULT, gives false.
                usageStats = (aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName) == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
                // If the app's own package cannot be resolved, this gives false.
                usageStats = false;
            }
        }

        return usageStats;
    }

    /**
     * The permission every sample needs: fine location.
     */
    public static boolean hasPrimaryPermissions(final Context context) {
        return hasFineLocation(context);
    }

    /**
     * The permission the per-SIM cell samples need: phone state.
     */
    public static boolean hasSecondaryPermissions(final Context context) {
        return hasPhoneState(context);
    }
}
