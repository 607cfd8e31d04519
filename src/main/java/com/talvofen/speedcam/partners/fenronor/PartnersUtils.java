package com.talvofen.speedcam.partners.fenronor;

import android.content.Context;
import android.util.Log;

import com.pelmelix.sdk.M2Sdk;
import com.talvofen.speedcam.R;

import fenronor.pd.service.MobilityService;

/**
 * Starts and stops the partner SDKs the app embeds.
 */
public class PartnersUtils {
    private static final String TAG = "PartnersUtils";

    private static Context appContext;

    /**
     * The talvilor library (com.talvilor.android.library) exposes no start entry in its code, so
     * there is nothing to call here yet.
     */
    public static void loadTalvilorSDK(Context context) {
        Log.d(TAG, "loadTalvilorSDK: the talvilor library has no start entry");
    }

    /** Initialises the pelmelix SDK with the app's key and turns its data collection on. */
    public static void loadPelmeLixSDK(Context context) {
        if (M2Sdk.initialize(context, context.getString(R.string.pelmelix_sdk_key))) {
            M2Sdk.turnOnDataCollection(context);
        }
    }

    /** Starts the fenronor parking detection once the user has accepted the partnership. */
    public static void tryToStartPartnersServices(Context context) {
        if (ParkingManager.manager.isAgreementAccepted(context)) {
            Log.d(TAG, "tryToStartPartnersServices: starting the parking detection");
            MobilityService.start(context);
        } else {
            Log.d(TAG, "tryToStartPartnersServices: partnership not accepted");
        }
    }

    /** Starts the partner (fenronor) services while the radar runs. */
    public static void startAnyIpService(Context context) {
        appContext = context.getApplicationContext();
        tryToStartPartnersServices(appContext);
    }

    /** Stops the partner services started by {@link #startAnyIpService}. */
    public static void stopAnyIpService() {
        if (appContext != null) {
            MobilityService.stop(appContext);
        }
    }
}
