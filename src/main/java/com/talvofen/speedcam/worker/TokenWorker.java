/*
 * A WorkManager task that obtains a security token for secure API calls. It sends the app version,
 * the advertising id saved in SharedPreferences and a fixed platform name through TokenConnection.
 * On a non-null response it encrypts the token, stores it with a timestamp, and sends an
 * in-process local broadcast of ACTION_TOKEN_CHANGED so receivers in the app can reload it. A null
 * response leaves the stored token untouched, and the result is still success, so WorkManager does
 * not retry.
 */
package com.talvofen.speedcam.worker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talvofen.speedcam.export.TokenRequest;
import com.talvofen.speedcam.export.TokenResponse;
import com.talvofen.speedcam.keystore.EncryptionUtils;
import com.talvofen.speedcam.nework.TokenConnection;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.SharedPreferences;

/**
 * Worker to fetch or refresh security token used for calling secure APIs
 */
public class TokenWorker extends Worker {
    private static final String TAG = "TokenWorker";
    private static final String PLATFORM = "Android";
    public static final String ACTION_TOKEN_CHANGED = "com.talvofen.speedcam.ACTION_TOKEN_CHANGED";

    public TokenWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private Result onHandle() {
        Log.d(TAG, "onHandle");

        String appVersion = AppUtils.getAppVersion(getApplicationContext());
        // This reads the id that InitialWorker stores, so it may be null if InitialWorker has not
        // yet saved one.
        String adsId = SharedPreferences.getAdsId(getApplicationContext());
        TokenResponse response = new TokenConnection().perform(new TokenRequest(appVersion, adsId, PLATFORM), getApplicationContext());

        if (response != null) {
            Log.d(TAG, "onHandle case result is not null");

            // if token generated successfully
            // then encrypt with proper encryption and save to the storage
            String encodedToken = EncryptionUtils.encrypt(getApplicationContext(), response.token);
            SharedPreferences.saveEncodedToken(getApplicationContext(), encodedToken);
            SharedPreferences.setLastTimeSecureTokenAPI(getApplicationContext(), System.currentTimeMillis());

            // notify we got changed the token
            Log.d(TAG, "onHandle before sending broadcast..");
            // The broadcast goes out after the token and timestamp are saved, so a receiver that
            // reads storage on this intent sees the new token.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_TOKEN_CHANGED));
        }
        return Result.success();
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");
        return onHandle();
    }
}
