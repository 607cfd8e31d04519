package com.talvofen.speedcam.job;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Queues one of the app's workers (package worker) as unique one-time work that needs a network.
 */
public final class WorkStarter {

    private static final String TAG = "WorkStarter";

    private WorkStarter() {
    }

    /** Queues the worker unless work of that name is already queued (or replace). */
    public static boolean enqueue(Context context, Class<? extends ListenableWorker> workerClass, Data input, boolean replace) {
        String workerClassName = workerClass.getName();
        try {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(workerClass)
                    .setInputData(input)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .build();
            WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork(
                    workerClass.getSimpleName(),
                    replace ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP,
                    request);
            Log.d(TAG, "enqueue " + workerClassName);
            return true;
        } catch (IllegalStateException e) {
            // WorkManager is not initialized
            Log.w(TAG, "enqueue: WorkManager unavailable for " + workerClassName, e);
        }
        return false;
    }
}
