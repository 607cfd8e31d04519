/*
 * On each token refresh, reads the current instance-ID token, logs only whether one exists, and
 * starts the initial job.
 */
package com.talvofen.speedcam.fb;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.talvofen.speedcam.job.JobsHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Logging only that a token arrived, not the token itself
        Log.d(TAG, "Refreshed token received: " + (refreshedToken != null));

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        Log.d(TAG, "sendRegistrationToServer token present: " + (token != null));
        // The token is not passed on. The initial job starts with the application context and true
        // whether or not a token exists.
        JobsHelper.startInitialJob(getApplicationContext(), true);
    }
}
