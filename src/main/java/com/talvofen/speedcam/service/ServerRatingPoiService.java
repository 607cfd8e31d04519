/*
 * Records a user's rating of a POI and forwards it to the server. start() packs the POI id, the
 * rating's int value and an online flag into extras. onHandleIntent, on the worker thread, first
 * appends the rating to the local history with the current time and then branches. For online POIs
 * it sends the rating directly, evicts the POI from OnlinePoiController's cache and logs an
 * analytics event. For other POIs it hands the rating to ServerPoiManager and only logs any
 * exception. A value of 1 is reported as a like and any other value as a dislike.
 */
package com.talvofen.speedcam.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvofen.speedcam.controller.OnlinePoiController;
import com.talvofen.speedcam.controller.ServerPoiManager;
import com.talvofen.speedcam.entity.Rating;
import com.talvofen.speedcam.export.RateOnlinePoiRequest;
import com.talvofen.speedcam.nework.OnlinePoiConnection;
import com.talvofen.speedcam.provider.DatabaseHelper;
import com.talvofen.speedcam.util.GAUtils;

@SuppressLint("LongLogTag")
public class ServerRatingPoiService extends IntentService {

    private static final String TAG = "XXX_ServerRatingPoiService";

    private static final String EXTRA_POI_ID = "EXTRA_POI_ID";
    private static final String EXTRA_RATING = "EXTRA_RATING";
    private static final String EXTRA_IS_ONLINE_POI = "EXTRA_IS_ONLINE_POI";

    public ServerRatingPoiService() {
        super("ServerPoiService");
    }

    /**
     * Only the int from getRatingValue() travels in the intent, and rating must be non-null here.
     */
    public static void start(Context context, long poiId, Rating rating, boolean isOnlinePoi) {
        context.startService(
                new Intent(context, ServerRatingPoiService.class)
                        .putExtra(EXTRA_POI_ID, poiId)
                        .putExtra(EXTRA_RATING, rating.getRatingValue())
                        .putExtra(EXTRA_IS_ONLINE_POI, isOnlinePoi)
        );
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Bundle getters return 0 when a key is absent, so a missing id or rating becomes 0.
        long poiId = intent.getExtras().getLong(EXTRA_POI_ID);
        int ratingValue = intent.getExtras().getInt(EXTRA_RATING);
        boolean isOnlinePoi = intent.getExtras().getBoolean(EXTRA_IS_ONLINE_POI, false);

        Log.d(TAG, "onHandleIntent poiId:" + poiId + ", ratingValue:" + ratingValue + ", isOnlinePoi:" + isOnlinePoi);

        // The history write comes before either branch, so it is recorded even if the later server
        // step fails.
        DatabaseHelper.addToRatingHistory(getApplicationContext(), poiId, isOnlinePoi, ratingValue, System.currentTimeMillis());

        if (isOnlinePoi) {
            Log.d(TAG, "onHandleIntent case online poi");
            new OnlinePoiConnection().rateOnlinePoi(new RateOnlinePoiRequest(poiId, ratingValue), getApplicationContext());

            // The eviction happens only after rateOnlinePoi has returned.
            OnlinePoiController.getInstance(getApplicationContext()).removeFromCache(poiId);

            // For example, a ratingValue of 1 gives ONLINE_POI_LIKED, while 0 or -1 gives
            // ONLINE_POI_DISLIKED.
            GAUtils.sendEvent(getApplicationContext(), "poi_category",
                    ratingValue == 1 ? GAUtils.EventAction.ONLINE_POI_LIKED : GAUtils.EventAction.ONLINE_POI_DISLIKED);
        }else {
            Log.d(TAG, "onHandleIntent case NON online poi");
            // If addPoiRatingPengingToServer throws, the analytics event below it is skipped.
            try {
                ServerPoiManager.INSTANCE.addPoiRatingPengingToServer(getApplicationContext(), poiId, ratingValue);
                GAUtils.sendEvent(getApplicationContext(), "poi_category",
                        ratingValue == 1 ? GAUtils.EventAction.POI_LIKED : GAUtils.EventAction.POI_DISLIKED);
            } catch (Exception e) {
                Log.e(TAG, "sendPoisRating error:", e);
            }
        }
    }
}
