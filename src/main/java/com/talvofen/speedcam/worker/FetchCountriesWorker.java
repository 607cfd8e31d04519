/*
 * A WorkManager task that refreshes the server country list at most once an hour. doWork hands off
 * to onHandle, which checks a last-run timestamp stored in SharedPreferences before calling
 * UpdatesHelper.fetchServerCountries. The timestamp is written only after the fetch returns
 * without throwing, so a failed fetch is tried again on the next run. Every path returns success,
 * so WorkManager never retries on its own.
 */
package com.talvofen.speedcam.worker;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.util.UpdatesHelper;

/**
 * Fetches server countries list
 */
public class FetchCountriesWorker extends Worker {
    private static final long FREQUENCY_API_CALL_TIME_MS = 60 * 60 * 1000L; // each hour
    private static final String TAG = "FetchCountriesWorker";

    public FetchCountriesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    private Result onHandle() {
        Log.d(TAG, "onHandle");

        // avoid triggering too often
        long lastTimeTriggerWorker = SharedPreferences.getLastTimeTriggerCountiesWorker(getApplicationContext());
        // If the stored time lies in the future, the difference is negative and the run is
        // skipped.
        if (System.currentTimeMillis() - lastTimeTriggerWorker < FREQUENCY_API_CALL_TIME_MS) {
            Log.d(TAG, "onHandle Exit. Because FREQUENCY_API_CALL_TIME_MS is not reached.");
            return Result.success();
        }

        try {

            // fetch countries list and update
            UpdatesHelper.fetchServerCountries(getApplicationContext());
            // save last time we have triggered trigger job
            SharedPreferences.setLastTimeTriggerCountiesWorker(getApplicationContext(), System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }

    @Override
    public Result doWork() {
        Log.d(TAG, "doWork");
        return onHandle();
    }
}
