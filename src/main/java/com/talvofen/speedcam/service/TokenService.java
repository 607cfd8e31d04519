package com.talvofen.speedcam.service;

import android.content.Intent;
import android.util.Log;

import com.firebase.jobdispatcher.t;
import com.talvofen.speedcam.m.k_2;
import com.talvofen.speedcam.m.l_2;
import com.talvofen.speedcam.t.j_2;
import com.talvofen.speedcam.w.s;

/**
 * Requests a secure token from the server, saves it encrypted into SharedPreferences
 * and sends a broadcast action when the token is received.
 */
public class TokenService extends t {
    private static final String TAG = TokenService.class.getSimpleName();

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
                // Called once onHandle returns, whether or not a token arrived.
                jobFinished(job, false);
            }
        }).start();
        return false;
    }

    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.s job) {
        return false;
    }

    private void onHandle() {
        Log.d(TAG, "onHandle");

        String appVer = com.talvofen.speedcam.w.b.getAppVersion(getApplicationContext());
        // The advertising id stored earlier serves as the device token.
        String deviceToken = s.getAdsId(getApplicationContext());

        k_2 secureTokenRequest = new k_2
                (appVer, deviceToken, PLATFORM);
        l_2 secureTokenResponse = new j_2().
                perform(secureTokenRequest, getApplicationContext());
        // A null response keeps the old token and timestamp and sends no broadcast.
        if (secureTokenResponse != null) {
            Log.d(TAG, "performAdsPermitTasks");
            //encrypt token before saving
            s.saveEncodedToken(this,
                    com.talvofen.speedcam.q.b.encrypt(this, secureTokenResponse.token));
            //log the time then
            s.setLastTimeSecureTokenAPI(getApplicationContext(), System.currentTimeMillis());

            Log.d(TAG, "performAdsPermitTasks before sending broadcast..");
            // Sent only after the encrypted token and the call time are saved, so a receiver that
            // reads them gets the new values.
            h.n.a.a.b(getApplicationContext()).
                    d(new Intent(ACTION_TOKEN_CHANGED));
        }
    }

}
