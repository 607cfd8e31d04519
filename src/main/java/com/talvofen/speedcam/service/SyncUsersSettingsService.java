/*
 * Pushes the locally stored user profile and settings to the server under a fresh Firebase ID
 * token, then reports the outcome. start() launches the service; onStartCommand checks for a
 * signed-in Firebase user and requests the token, whose success callback hands off to a new thread
 * running handleSyncUserOnServer. That method sends the profile through AuthConnection and saves
 * the server's reply. Outcomes after a non-null intent reach handleFinish, which broadcasts
 * ACTION_SYNC_FINISHED locally with a success flag and stops the service.
 */
package com.talvofen.speedcam.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.talvofen.speedcam.export.UserProfile;
import com.talvofen.speedcam.nework.AuthConnection;
import com.talvofen.speedcam.util.SharedPreferences;

/**
 * Note: this is a WORKER class, not UI, do not toast anything here
 */
public class SyncUsersSettingsService extends Service{

    private static final String TAG = "SyncUserService";

    /**
     * Listeners register for this action with LocalBroadcastManager and read
     * EXTRA_RESULT_IS_SUCCESS as a boolean from the received intent.
     */
    public static final String ACTION_SYNC_FINISHED = "com.talvofen.speedcam.action.SyncUsersSettingsService.finished";
    public static final String EXTRA_RESULT_IS_SUCCESS = "extra_result_is_success";

    /**
     * Assigned on each start command that carries a non-null intent, just before the current user
     * is read.
     */
    private FirebaseAuth mFireBaseAuth;

    //=========================================================

    public static void start(Context context) {
        Log.d(TAG, "start");
        context.startService(new Intent(context, SyncUsersSettingsService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    //=========================================================

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // Because of START_STICKY the system may restart the service with a null intent; that case
        // sends no broadcast and does not call stopSelf, so the service keeps running.
        if(intent !=null){
            Log.d(TAG, "onStartCommand case 1");
            mFireBaseAuth  = FirebaseAuth.getInstance();

            FirebaseUser user = mFireBaseAuth.getCurrentUser();
            if(user == null ){
                Log.d(TAG, "onStartCommand: Exit because current firebaseUser is NULL. Stopping service");
                handleFinish(false);
            } else {
                Log.d(TAG, "onStartCommand: firebaseUser is OK");
                getUserTokenAndHandleThisService(user);
            }
        } else {
            Log.d(TAG, "onStartCommand intent IS NULL. Exit");
        }

        return START_STICKY;
    }

    private void getUserTokenAndHandleThisService(FirebaseUser user) {
        Log.d(TAG, "getUserTokenAndHandleThisService");

        // Passing true forces a token refresh instead of using a cached one. Task listeners run on
        // the main thread, so the network call below is moved to its own thread.
        user.getIdToken(true)
                .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(Task<GetTokenResult> task) {
                        Log.d(TAG, "onComplete: user.getToken " + task.isSuccessful());
                        if (task.isSuccessful()) {
                            Log.d(TAG, "onComplete: user.getToken case task.isSuccessful = TRUE");
                            // A null result yields a null token, which is still passed on and set
                            // on the profile.
                            final String token = task.getResult() == null ? null : task.getResult().getToken();
                            Log.d(TAG, "onComplete. Starting network calls in new thread...");
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "new thread run(). Calling handleSyncUserOnServer()...");
                                    handleSyncUserOnServer(token);
                                }
                            }).start();

                        } else {
                            Log.d(TAG, "user.getToken case task.isSuccessful = FALSE");
                            handleFinish(false);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "getUserTokenAndHandleThisService onFailure", e);
                        handleFinish(false);
                    }
                });

    }

    /**
     * Process token and send user profile to server
     * @param token firebase token
     */
    private void handleSyncUserOnServer(String token) {
        Log.d(TAG, "handleSyncUserOnServer");
        // Reads the LiveData's current value synchronously; if nothing is held yet the sync ends
        // with a false result.
        UserProfile userProfile = SharedPreferences.getUserProfileLiveData(this).getValue();
        boolean isFinishOK = false;
        if(userProfile!= null){
            Log.d(TAG, "handleSyncUserOnServer userProfile is OK and syncUserSettings is NULL");

            // The stored token and settings are overwritten on the profile before sending, so the
            // server always gets the latest preference values.
            userProfile.setFirebaseToken(token);
            userProfile.setUserSettings(SharedPreferences.performUserProfileFromSettings(getApplicationContext()));
            AuthConnection networkProvider = new AuthConnection();
            // Blocking network call on the worker thread; a null reply counts as failure and
            // leaves stored data untouched.
            UserProfile userFromServer = networkProvider.authUser(userProfile, getApplicationContext(), true);
            if(userFromServer != null ){
                Log.d(TAG, "handleSyncUserOnServer: response userFromServer != null. Saving to shared prefs it...");
                // The server's version replaces the local profile, so later reads of the
                // preferences see what the server returned.
                SharedPreferences.saveUserProfile(getApplicationContext(), userFromServer);
                isFinishOK = true;
            } else {
                Log.d(TAG, "handleSyncUserOnServer: response userFromServer is null. Exit " );
            }
        } else {
            Log.d(TAG, "handleSyncUserOnServer exit because userProfile is NULL or userProfile.syncUserSettings is FALSE");
        }
        handleFinish(isFinishOK);
    }

    /**
     * May run on the main thread (token failure) or the worker thread (after the network call).
     */
    private void handleFinish(boolean success) {
        Log.d(TAG, "handleFinish. Before stopSelf()");
        // Send a local broadcast with the sync result
        LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(new Intent(ACTION_SYNC_FINISHED)
                        .putExtra(EXTRA_RESULT_IS_SUCCESS, success));
        // Called whatever the result, so the service stops after reporting.
        stopSelf();
    }

}
