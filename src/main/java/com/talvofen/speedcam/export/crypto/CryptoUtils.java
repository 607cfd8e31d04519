package com.talvofen.speedcam.export.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;

import com.talvofen.speedcam.job.WorkStarter;
import com.talvofen.speedcam.util.SharedPreferences;

/**
 * The secure token the app's API calls carry.
 */
public class CryptoUtils {

    private static final String TAG = "CryptoUtils";

    private static final String TOKEN_WORKER = "com.talvofen.speedcam.worker.TokenWorker";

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
        WorkStarter.enqueue(context, TOKEN_WORKER, Data.EMPTY, false);
    }
}
