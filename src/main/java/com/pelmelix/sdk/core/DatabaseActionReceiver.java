/*
 * Maps two broadcast actions to database work: the export action starts
 * MonitoringServiceHelper.exportDatabaseAsync and the overwrite action starts copyDatabaseAsync,
 * and any other action is ignored.
 */
package com.pelmelix.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Used from the BroadcastReceiver to export or overwrite the database.
 */
public class DatabaseActionReceiver {

    public static final AppLogger logger = AppLogger.getMainLogger();

    public BroadcastReceiver wrappedReceiver;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss.SSS a", Locale.US);

    /**
     * The wrapped receiver is stored here, but onReceive does not use it.
     */
    public DatabaseActionReceiver(BroadcastReceiver wrappedReceiver) {
        this.wrappedReceiver = wrappedReceiver;
    }

    public void onReceive(Context context, Intent intent) {

        // intent.getAction() must be non-null because equals is called on it; the two checks are
        // independent of each other.
        if(intent.getAction().equals("com.pelmelix.sdk.action.EXPORT_DATABASE")) {
            MonitoringServiceHelper.exportDatabaseAsync(context);
        }

        if(intent.getAction().equals("com.pelmelix.sdk.action.OVERWRITE_DATABASE")) {
            MonitoringServiceHelper.copyDatabaseAsync(context);
        }
    }

}
