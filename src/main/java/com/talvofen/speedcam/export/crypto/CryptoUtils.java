package com.talvofen.speedcam.export.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;

import com.talvofen.speedcam.job.WorkStarter;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.worker.TokenWorker;

/**
 * The secure token the app's API calls carry.
 */
public class CryptoUtils {

    private static final String TAG = "CryptoUtils";

    /**
     * Asks the server for the secure token (TokenWorker) when none was received yet; the worker
     * saves it encrypted.
     */
    public static void requestRemoteSecureToken(Context context) {
        if (!TextUtils.isEmpty(SharedPreferences.getEncodedToken(context))) {
            Log.d(TAG, "requestRemoteSecureToken token already received");
            return;
        }
        Log.d(TAG, "requestRemoteSecureToken no token yet, requesting");
        WorkStarter.enqueue(context, TokenWorker.class, Data.EMPTY, false);
    }
}
