/*
 * A WorkManager task that registers this device's advertising id and Firebase messaging token with
 * the server. A stored timestamp limits it to once per 24 hours, unless the EXTRA_FORCE input is
 * true. It reads a fresh advertising id and stores it, or falls back to the stored id when reading
 * fails. It then blocks on the FCM token, saves it, and sends both only when both are non-empty.
 * The timestamp is then recorded whether or not anything was sent, and any Throwable in the token
 * stage makes the work fail.
 */
package com.talvofen.speedcam.worker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talvofen.speedcam.nework.RemoteConnection;
import com.talvofen.speedcam.util.SharedPreferences;

import java.util.TimeZone;

/**
 * This worker is trigger the job every 24hr in order to send fcm
 * to server
 */
public class InitialWorker extends Worker {
    private static final String TAG = "InitialWorker";
    public static final String EXTRA_FORCE = "extra_force";
    private final long FREQUENCY_SEND_TIME_MS = 24 * 60 * 60 * 1000L;

    public InitialWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns worker result
     */
    private Result onHandle(boolean forceSendAnyWay) {
        Log.d(TAG, "onHandle force: " + forceSendAnyWay);

        // check if we are able to send
        if (!forceSendAnyWay && System.currentTimeMillis() - SharedPreferences.getLastTimeSendingDeviceToken(getApplicationContext()) < FREQUENCY_SEND_TIME_MS) {
            Log.d(TAG, "onHandle Exit. Because FREQUENCY_SEND_TIME_MS is not reached.");
            return Result.success();
        }

        // get FCM and ads id
        AdvertisingIdClient.Info adInfo = null;
        String adsId = null;
        String fcmId;
        try {

            // 1. try to get adsId
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

        } catch (Exception e) {
            Log.d(TAG, "error getting ads id", e);

            // 1.1 try to get existing id from prefs
            String existedAdsId = SharedPreferences.getAdsId(getApplicationContext());
            Log.d(TAG, "existedAdsId:" + existedAdsId);
            adsId = existedAdsId;
        }

        // 3. if we are able to get new adsId
        if (adInfo != null) {
            String freshAdsId = adInfo.getId();
            Log.d(TAG, "adsId for saving to SharedPref:" + freshAdsId);
            // 1.3 save fresh ads id to prefs
            SharedPreferences.setAdsId(getApplicationContext(), freshAdsId);
            adsId = freshAdsId;
        } else {
            Log.d(TAG, "can not get adsId - adInfo is NULL");
        }

        try {

            // 1. Blocking fetch firebase token
            Task<String> task = FirebaseMessaging.getInstance().getToken();
            // Tasks.await blocks the worker thread until the token task finishes and rethrows its
            // failure, sending control to the catch below.
            fcmId = Tasks.await(task);
            Log.d(TAG, "FCM is: " + fcmId);
            SharedPreferences.setFcm(getApplicationContext(), fcmId);
            // 2. Sent
            // if fcm and adsId available
            if (!TextUtils.isEmpty(fcmId) && !TextUtils.isEmpty(adsId)) {
                Log.d(TAG, "try to sent FCM to server");
                // getRawOffset is the zone's standard offset from UTC in milliseconds, ignoring
                // daylight saving; for example UTC+2 gives 7200000.
                int timeZoneId = TimeZone.getDefault().getRawOffset();
                boolean sentResult = new RemoteConnection().sendDeviceIdToServer(getApplicationContext(), adsId, fcmId, timeZoneId);
                Log.d(TAG, "Sent FCM to server result: " + sentResult);
            }

            // Written even when sending was skipped or returned false, so the next attempt waits
            // the full 24 hours unless forced.
            SharedPreferences.setLastTimeSendingDeviceToken(getApplicationContext(), System.currentTimeMillis());
            return Result.success();
        } catch (Throwable e) {
            Log.e(TAG, "error getting firebase token", e);
        }

        return Result.failure();
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");
        // The flag defaults to false when the input data lacks it.
        boolean force = getInputData().getBoolean(EXTRA_FORCE, false);
        Log.d(TAG, "onStartJob runO() force: " + force);
        return onHandle(force);
    }
}
