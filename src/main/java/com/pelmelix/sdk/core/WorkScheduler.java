package com.pelmelix.sdk.core;

import android.content.Context;

/**
 * The SDK's background work: the data transmission alarm and the daily monitoring stats
 * submission.
 */
public class WorkScheduler {
    public static WorkScheduler instance;
    public final Context context;

    public WorkScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new WorkScheduler(context);
        }
        return instance;
    }

    public void schedule() throws Exception {
        M2SdkController.requireInstance().scheduleDataTransmission(false);
        MonitoringStatsManager.getInstance(context).submitStatsAsync();
    }
}
