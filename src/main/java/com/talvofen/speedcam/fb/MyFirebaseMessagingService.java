/*
 * Receives Firebase Cloud Messaging events: a refreshed token re-runs the initial job. When the
 * push-notification setting allows it, each data message is typed by its data_type field, reported
 * as an analytics event and routed to a handler. Most handlers pass one or two data values to
 * NotificationHelper, while info messages open FcmActivity with every data entry copied into the
 * intent extras.
 */
package com.talvofen.speedcam.fb;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvofen.speedcam.SettingsActivity;
import com.talvofen.speedcam.export.fcm.FCMType;
import com.talvofen.speedcam.job.JobsHelper;
import com.talvofen.speedcam.util.GAUtils;
import com.talvofen.speedcam.util.NotificationHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);

        Log.d(TAG, "Refreshed token: " + s);

        // re-run the initial job
        JobsHelper.startInitialJob(getApplicationContext(), true);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The setting defaults to true, so pushes are handled until the user turns them off.
        boolean allowPushes = sp.getBoolean(SettingsActivity.KEY_GET_PUSH_NOTIFICATIONS, true);

        Log.d(TAG, "onMessageReceived allowPushes: " + allowPushes);
        if (allowPushes) {
            // handle push message
            handleOnMessageReceived2(remoteMessage);
        } else {
            Log.w(TAG, "onMessageReceived allowPushes settings is disabled in settings");
        }
    }

    /**
     * Maps data_type to an FCMType by exact constant name. A null map, a missing or empty value,
     * or a name with no matching constant all give UNKNOWN; valueOf throws
     * IllegalArgumentException for the last case, which is caught below. For example
     * "RATING_CHANGED" maps to that constant, while "rating_changed" gives UNKNOWN because valueOf
     * is case-sensitive.
     */
    private FCMType getType(Map<String,String> params) {
        Log.d(TAG, "getType");
        if (params == null || !params.containsKey("data_type")) {
            return FCMType.UNKNOWN;
        }
        String type = params.get("data_type");
        try {
            if (!TextUtils.isEmpty(type)) {
                Log.d(TAG, "getType is: " + type);
                return FCMType.valueOf(type);
            }
        } catch (Exception e) {
            Log.e(TAG, "getType error", e);
            return FCMType.UNKNOWN;
        }
        return FCMType.UNKNOWN;
    }

    /**
     * Handles a received message whose "data" field holds the message type ("data_type")
     * and the parameters of that type.
     */
    private void handleOnMessageReceived2(RemoteMessage remoteMessage) {
        Log.d(TAG, "handleOnMessageReceived2 remoteMessage.hashCode(): " + remoteMessage.hashCode());
        // getData returns the message's data payload; a message with no data entries is skipped
        // entirely.
        Map<String, String> params = remoteMessage.getData();
        if (params != null && !params.isEmpty()) {
            Log.d(TAG, "size: " + params.size());

            FCMType fcmType = getType(params);
            if (fcmType == null) {
                Log.d(TAG, "handleOnMessageReceived2 eit because fcmType is NULL");
                return;
            }

            // The event is sent before routing, so it is recorded for every typed message,
            // including UNKNOWN ones whose case does nothing.
            GAUtils.sendEvent(getApplicationContext(),
                    "push_category",
                    GAUtils.EventAction.PUSH_NOTIF+"_"+fcmType.name());

            switch (fcmType) {
                case SHOW_INFO_MESSAGE:
                    Log.d(TAG, "handleOnMessageReceived2 type:  SHOW_INFO_MESSAGE");
                    showInfoMessage(params);
                    break;
                case RATING_CHANGED:
                    Log.d(TAG, "handleOnMessageReceived2 type:  RATING_CHANGED");
                    handleRatingChanged(params);
                    break;
                // All four global top levels share one handler, which receives the FCMType to tell
                // the levels apart.
                case RATED_TO_TOP_50:
                case RATED_TO_TOP_100:
                case RATED_TO_TOP_500:
                case RATED_TO_TOP_1000:
                    handleRatedInTop(fcmType, params);
                    break;
                case RATED_TO_COUNTRIES_50_TOP:
                case RATED_TO_COUNTRIES_100_TOP:
                case RATED_TO_COUNTRIES_500_TOP:
                case RATED_TO_COUNTRIES_1000_TOP:
                    handleRatedInCountryTop(fcmType, params);
                    break;
                case YOUR_POI_PROCESSED:
                    handleYourPoiProcessed(params);
                    break;
                case UNKNOWN:
                    Log.d(TAG, "handleOnMessageReceived2 type:  UNKNOWN");
                    break;
                default:
                    break;
            }
        } else {
            Log.d(TAG, "params is NULL or empty. Exit");
        }
    }

    private void handleYourPoiProcessed(Map<String,String> params) {
        Log.d(TAG, "handleYourPoiProcessed");
        // The count is passed on as the raw payload string, without parsing.
        if(params == null || !params.containsKey("processed_pois_cnt") ) {
            Log.d(TAG, "handleYourPoiProcessed skipped because needed params are not found");
            return;
        }

        String processedPoisCnt = params.get("processed_pois_cnt");
        Log.d(TAG, "handleYourPoiProcessed param processedPoisCnt: "+processedPoisCnt);
        NotificationHelper.notifyYourPoisProcessed(getApplicationContext(), processedPoisCnt);
    }

    private void handleRatedInCountryTop(FCMType fcmType, Map<String,String> params) {
        Log.d(TAG, "handleRatedInCountryTop");
        // Only the country code is required; if p_rating is absent, null is passed as the rating.
        if(params == null || !params.containsKey("country_code_iso_2_letters") ) {
            return;
        }

        String countryCode = params.get("country_code_iso_2_letters");
        String pRating = params.get("p_rating");
        Log.d(TAG, "handleRatedInCountryTop countryCode: "+countryCode+" fcmType: "+fcmType+ ", rating: "+pRating);
        NotificationHelper.notifyRatedInCountryTop(getApplicationContext(),fcmType, countryCode, pRating);
    }
    private void handleRatedInTop(FCMType fcmType, Map<String,String> params) {
        Log.d(TAG, "handleRatedInTop fcmType: "+fcmType);
        if(params == null || !params.containsKey("p_rating") ) {
            Log.d(TAG, "handleRatedInTop skipped because needed params are not found");
            return;
        }

        // The p_rating value is forwarded unchanged as the top qualifier.
        String topQualifier = params.get("p_rating");
        Log.d(TAG, "handleRatedInTop param topQualifier: "+topQualifier);
        NotificationHelper.notifyRatedToTop(getApplicationContext(),fcmType, topQualifier);
    }

    private void handleRatingChanged(Map<String,String> params) {
        Log.d(TAG, "handleRatingChanged");
        // When p_rating is absent the handler only logs; otherwise the new rating string is
        // forwarded unparsed.
        if(params == null || !params.containsKey("p_rating") ) {
            Log.d(TAG, "handleRatingChanged skipped because needed params are not found");
            return;
        }
        String newRating = params.get("p_rating");
        Log.d(TAG, "handleRatingChanged param newRating: "+newRating);
        NotificationHelper.notifyYouRatingChanged(getApplicationContext(), newRating);
    }

    /**
     * Shows FcmActivity with the message params as extras
     */
    private void showInfoMessage(Map<String, String> params) {
        Log.d(TAG, "showInfoMessage params "+params);
        Intent intent = new Intent(getApplicationContext(), FcmActivity.class);

        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
        // context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Marking the launch as foreground makes FcmActivity hide its go-to-app button.
        intent.putExtra(FcmActivity.EXTRA_FROM_FOREGROUND,true);

        // Every data entry becomes a String extra, including data_type. FcmActivity reads
        // custom_title and custom_message from these extras.
        for (Map.Entry<String, String> pair : params.entrySet()) {
            Log.d(TAG, "showInfoMessage ket next: " + pair.getKey()+", value: "+pair.getValue());
            intent.putExtra(pair.getKey(), pair.getValue());
        }
        startActivity(intent);
    }
}
