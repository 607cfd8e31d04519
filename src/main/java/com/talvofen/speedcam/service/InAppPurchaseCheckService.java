/*
 * Defines a JobService whose job does no work: onStartJob logs, lets onHandle log and call
 * jobFinished with false, then returns false. It also holds three public subscription SKU strings.
 */
package com.talvofen.speedcam.service;

import android.util.Log;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class InAppPurchaseCheckService extends JobService {
    private static final String TAG = "InAppPurchaseService";

    public static final String SKU_REMOVE_ADS_SUBSCRIPTION = "remove_ads_subscription";
    public static final String SKU_REMOVE_ADS_SUBSCRIPTION_3 = "remove_ads_subscription_3";
    public static final String SKU_REMOVE_ADS_SUBSCRIPTION_12 = "remove_ads_subscription_12";

    public InAppPurchaseCheckService() {
        super();
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "onStartJob runO()");
        onHandle(job);
        // False tells JobService the work is already complete; onHandle has called jobFinished
        // synchronously before this return.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    private void onHandle(JobParameters job) {
        Log.d(TAG, "onHandle");
        Log.d(TAG, "onHandle ADS_PERMIT_ALLOWED is FALSE. Exit");
        jobFinished(job, false);
    }
}
