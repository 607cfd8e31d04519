/*
 * Refreshes the signed-in Firebase user's ID token, then pushes the locally stored user profile to
 * the server on a new background thread and saves the profile the server sends back. Each run goes
 * through start, which builds a fresh instance, so no state is shared between runs. Control passes
 * from launch to the token request, and the token request's completion listener starts the worker
 * thread that runs handleSyncUserOnServer. The outcome is reported only by a local broadcast with
 * ACTION_SYNC_FINISHED and a boolean success extra, so callers must register a receiver to learn
 * when a sync ends.
 */
package com.talvofen.speedcam.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.nework.AuthConnection;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SyncUserManager {

    /**
     * Receivers registered with LocalBroadcastManager for this action read the outcome from
     * EXTRA_RESULT_IS_SUCCESS; the broadcast stays inside the app process.
     */
    public static final String ACTION_SYNC_FINISHED = "com.talvofen.speedcam.action.SyncUserDataFinished";

    public static final String EXTRA_RESULT_IS_SUCCESS = "extra_result_is_success";

    private static final String TAG = "SyncUserManager";

    public static void start(Context context, Mode mode) {
        Log.d(TAG, "start");
        new SyncUserManager().launch(context, mode);
    }

    /**
     * Chooses how much is sent. SYNC_USER_SETTINGS also refreshes settings, time zone and app
     * version in the profile, while UPDATE_USER sends the stored profile with only the new token.
     */
    public enum Mode {
        SYNC_USER_SETTINGS,
        UPDATE_USER
    }

    private void launch(final Context context,
                        final Mode mode) {
        Log.d(TAG, "launch with mode: " + mode);

        try {
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

            // With no signed-in user there is no token to send, so failure is broadcast at once
            // and the server is never contacted.
            if (firebaseUser == null) {
                Log.d(TAG, "onStartCommand: Exit because current firebaseUser is NULL. Stopping service");
                handleFinish(context, false);

                return;
            }

            Log.d(TAG, "onStartCommand: firebaseUser is OK");

            getUserTokenAndHandleThisService(firebaseUser, context, mode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void getUserTokenAndHandleThisService(FirebaseUser firebaseUser,
                                                  final Context applicationContext,
                                                  final Mode mode) {
        Log.d(TAG, "getUserTokenAndHandleThisService");

        // Passing true makes Firebase fetch a fresh ID token instead of reusing a cached one. Task
        // listeners added without an executor run on the main thread, so the server call is moved
        // to a separate thread below.
        firebaseUser.getIdToken(true)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "onComplete: user.getToken " + task.isSuccessful());

                    if (task.isSuccessful()) {
                        Log.d(TAG, "onComplete: user.getToken case task.isSuccessful = TRUE");

                        // A successful task can still carry a null result; in that case null is
                        // written into the profile as the token.
                        String idToken = task.getResult() == null
                                ? null
                                : task.getResult().getToken();

                        Log.d(TAG, "onComplete. Starting network calls in new thread...");
                        Thread t = new Thread(() -> {
                            Log.d(TAG, "new thread run(). Calling handleSyncUserOnServer()...");

                            handleSyncUserOnServer(applicationContext,
                                    idToken,
                                    mode == Mode.SYNC_USER_SETTINGS);
                        });
                        t.start();

                    } else {
                        Log.d(TAG, "user.getToken case task.isSuccessful = FALSE");
                        handleFinish(applicationContext, false);
                    }
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "getUserTokenAndHandleThisService onFailure", e);
                    handleFinish(applicationContext, false);
                });
    }

    /**
     * Called from the null-user, token-failure and worker-thread exits, on whichever thread
     * reached it.
     */
    private void handleFinish(Context applicationContext,
                             boolean result) {
        Log.d(TAG, "handleFinish. Before stopSelf()");

        LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(
                        new Intent(ACTION_SYNC_FINISHED)
                        .putExtra(EXTRA_RESULT_IS_SUCCESS, result));
    }

    private void handleSyncUserOnServer(Context applicationContext, String token, boolean syncUserSettings) {
        Log.d(TAG, "handleSyncUserOnServer updateSettings: " + syncUserSettings);

        // Reads the value currently held by the stored-profile LiveData; if it holds none, the
        // sync ends with failure without a server call.
        UserProfile userProfile = SharedPreferences.getUserProfileLiveData(applicationContext).getValue();

        boolean result = false;

        if (userProfile != null) {
            Log.d(TAG, "handleSyncUserOnServer userProfile is OK");
            userProfile.setFirebaseToken(token);

            if (syncUserSettings) {
                userProfile.setUserSettings(SharedPreferences.performUserProfileFromSettings(applicationContext));
                // The raw offset excludes daylight saving. It is sent both in milliseconds and as
                // whole hours, and TimeUnit truncates toward zero, so 19800000 ms (UTC+5:30) gives
                // 5 and -12600000 ms gives -3.
                userProfile.timeZoneOffsets(TimeZone.getDefault().getRawOffset(),
                        (int) TimeUnit.HOURS.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS));
                userProfile.setAppVer(AppUtils.getAppVersion(applicationContext));

                Log.d(TAG, "userProfile getAppVer:" + userProfile.appVer);
            }

            // A null return counts as failure and leaves the stored profile as it was.
            UserProfile userData = new AuthConnection().updateUser(userProfile, applicationContext);

            if (userData != null) {
                Log.d(TAG, "handleSyncUserOnServer: response userFromServer != null. Saving to shared prefs it...");
                // The server's copy replaces the local profile, so fields the server changed take
                // effect locally.
                SharedPreferences.saveUserProfile(applicationContext, userData);

                result = true;
            } else {
                Log.d(TAG, "handleSyncUserOnServer: response userFromServer is null. Exit ");
            }

        } else {
            Log.d(TAG, "handleSyncUserOnServer exit because userProfile is NULL or userProfile.syncUserSettings is FALSE");
        }

        handleFinish(applicationContext, result);
    }
}
