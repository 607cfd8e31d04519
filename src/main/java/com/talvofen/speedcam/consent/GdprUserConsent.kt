/*
 * Runs the consent flow through Google's User Messaging Platform and starts ad initialisation once
 * ads may be requested. execute asks for a consent info update and shows the form if required,
 * then reports back. It also checks consent stored from an earlier session at once, and both paths
 * lead to the application's initAdmob.
 */
package com.talvofen.speedcam.consent

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.talvofen.speedcam.SCApplication

class GdprUserConsent {
    /**
     * Assigned in execute before the update request, so the listeners and the later check always
     * read a set value.
     */
    private lateinit var consentInformation: ConsentInformation

    companion object {
        const val TAG = "SCGdprUserConsent"
    }

    fun execute(activity: Activity, callback: (Boolean) -> Unit) {
        // Forces EEA geography for the listed test devices only, so the consent form appears on
        // them during testing.
        val debugSettings = ConsentDebugSettings.Builder(activity)
            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
            .addTestDeviceHashedId("807EB80ACAE97E719E08303FCFF21A1B")
            .addTestDeviceHashedId("D954EB85C8769A2C5F0A25EA5A3C7354")
            .build()

        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(debugSettings)
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {

                Log.d(TAG, "OnConsentInfoUpdateSuccessListener called")
                // Runs after the form is dismissed, or at once when no form is needed; the
                // callback receives true whether or not an error occurred.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { loadAndShowError ->

                    callback.invoke(true)
                    Log.d(TAG, "OnConsentFormDismissedListener called $loadAndShowError")
                    Log.d(TAG, "OnConsentFormDismissedListener canRequestAds:  ${consentInformation.canRequestAds()}")

                    if (consentInformation.canRequestAds()) {
                        Log.d(TAG, "case canRequestAds 1")
                        initializeAdsSdk(activity)
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                callback.invoke(true)
                Log.d(TAG, "onConsentInfoUpdateFailure called $requestConsentError")
            })

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            Log.d(TAG, "case canRequestAds 2")
            // Runs right after the request is sent, using consent from a previous session, so
            // initAdmob can also run a second time after the form closes.
            initializeAdsSdk(activity)
        }
    }

    private fun initializeAdsSdk(activity: Activity) {
        Log.d(TAG, "initializeAdsSdk")
        // Does nothing when the application context is not an SCApplication.
        if (activity.applicationContext is SCApplication) {
            Log.d(TAG, "initializeAdsSdk step 2")
            val application = (activity.applicationContext as SCApplication)
            application.initAdmob()
        }
    }
}
