/*
 * onStartJob runs onHandle on a new thread and calls jobFinished with false once it returns,
 * whatever the outcome. onHandle builds a TokenRequest from the app version, the stored ads id
 * used as device token, and the fixed PLATFORM value, then sends it through
 * TokenConnection.perform. Only a non-null response leads to saving the encrypted token, recording
 * the request time and sending ACTION_TOKEN_CHANGED.
 */
package com.talvofen.speedcam.service;

import android.content.Intent;
import android.util.Log;

import com.firebase.jobdispatcher.t;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvofen.speedcam.export.TokenRequest;
import com.talvofen.speedcam.export.TokenResponse;
import com.talvofen.speedcam.keystore.EncryptionUtils;
import com.talvofen.speedcam.nework.TokenConnection;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.SharedPreferences;

/**
 * Requests a secure token from the server, saves it encrypted into SharedPreferences
 * and sends a broadcast action when the token is received.
 */
public class TokenService extends t {
    private static final String TAG = TokenService.class.getSimpleName();

    /**
     * Local broadcast action sent after a new token is stored; listeners register for this exact
     * string.
     */
    public static final String ACTION_TOKEN_CHANGED = "com.talvofen.speedcam.ACTION_TOKEN_CHANGED";

    private static final String PLATFORM = "Android";

    @Override
    public boolean onStartJob(final com.firebase.jobdispatcher.s job) {
        Log.d(TAG, "onStartJob");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onStartJob run()");
                onHandle();
                jobFinished(job, false);
            }
        }).start();
        // Returns before the request is made; the worker thread ends the job itself.
        return true;
    }

    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.s job) {
        return false;
    }

    private void onHandle() {
        Log.d(TAG, "onHandle");

        String appVer = AppUtils.getAppVersion(getApplicationContext());
        // The stored ads id, rather than a separate device id, is sent as the device token.
        String deviceToken = SharedPreferences.getAdsId(getApplicationContext());

        TokenRequest secureTokenRequest = new TokenRequest
                (appVer, deviceToken, PLATFORM);
        TokenResponse secureTokenResponse = new TokenConnection().
                perform(secureTokenRequest, getApplicationContext());
        // A null response leaves the saved token and timestamp unchanged and sends no broadcast.
        if (secureTokenResponse != null) {
            Log.d(TAG, "performAdsPermitTasks");
            //encrypt token before saving
            SharedPreferences.saveEncodedToken(this,
                    EncryptionUtils.encrypt(this, secureTokenResponse.token));
            //log the time then
            SharedPreferences.setLastTimeSecureTokenAPI(getApplicationContext(), System.currentTimeMillis());

            Log.d(TAG, "performAdsPermitTasks before sending broadcast..");
            // LocalBroadcastManager delivers the Intent only to receivers registered in this app's
            // process.
            LocalBroadcastManager.getInstance(getApplicationContext()).
                    sendBroadcast(new Intent(ACTION_TOKEN_CHANGED));
        }
    }

}
