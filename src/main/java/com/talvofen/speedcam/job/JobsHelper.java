package com.talvofen.speedcam.job;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;

/**
 * Starts the app's background jobs.
 */
public class JobsHelper {

    private static final String TAG = "JobsHelper";

    private static final String INITIAL_WORKER = "com.talvofen.speedcam.worker.InitialWorker";

    /** InitialWorker.EXTRA_FORCE */
    private static final String EXTRA_FORCE = "extra_force";

    /**
     * Starts the initial job, which sends the device's push token to the server at most once a
     * day; force sends it anyway (a new token).
     */
    public static void startInitialJob(Context context, boolean force) {
        Log.d(TAG, "startInitialJob force: " + force);
        WorkStarter.enqueue(context, INITIAL_WORKER,
                new Data.Builder().putBoolean(EXTRA_FORCE, force).build(), force);
    }
}
