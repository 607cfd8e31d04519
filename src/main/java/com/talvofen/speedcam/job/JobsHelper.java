package com.talvofen.speedcam.job;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;

import com.talvofen.speedcam.worker.InitialWorker;

/**
 * Starts the app's background jobs.
 */
public class JobsHelper {

    private static final String TAG = "JobsHelper";

    /**
     * Starts the initial job, which sends the device's push token to the server at most once a
     * day; force sends it anyway (a new token).
     */
    public static void startInitialJob(Context context, boolean force) {
        Log.d(TAG, "startInitialJob force: " + force);
        WorkStarter.enqueue(context, InitialWorker.class,
                new Data.Builder().putBoolean(InitialWorker.EXTRA_FORCE, force).build(), force);
    }
}
