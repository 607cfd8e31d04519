package com.talvofen.speedcam.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import com.talvofen.speedcam.R

/**
 * Hands a destination to a navigation app.
 */
object NavigationManager {

    private const val TAG = "NavigationManager"
    private const val GOOGLE_MAPS_PACKAGE = "com.google.android.apps.maps"

    fun isGoogleMapsInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(GOOGLE_MAPS_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Offers the navigation apps that take a "google.navigation:" destination ("lat,lon").
     */
    fun callNavigationDialog(activity: Activity, destination: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$destination"))
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.navigate_with)))
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "callNavigationDialog no navigation app", e)
        }
    }
}
