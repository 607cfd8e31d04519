/*
 * Runs the SDK's data collection inside an Android JobIntentService. Both onStartCommand and
 * onHandleWork lead into setup, which on a background thread initialises logging and client data,
 * then starts a Core and, on newer platform versions, a periodic task receiver. The static
 * isServiceRunning flag is shared by every instance and makes setup a one-time step until
 * terminate clears it. On older platform versions onDestroy shuts the Core down and ends the
 * process.
 */
package id.unify.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import androidx.core.app.JobIntentService;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.ThreadManager;
import id.unify.sdk.common.Utilities;

import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundService extends JobIntentService {

    /**
     * Created with the instance, so terminate can call shutdown even when setup never started it.
     */
    private Core core = new Core();
    public static final int JOB_ID = 1;
    private PeriodicTaskIntentReceiver periodicTaskIntentReceiver;

    /**
     * Static, so the flag spans service instances; setup returns early while it is true, and only
     * terminate resets it.
     */
    public static final AtomicBoolean isServiceRunning;
    private static final String TAG = "BackgroundService";

    static {
        isServiceRunning = new AtomicBoolean(false);
    }

    public BackgroundService() {
        super();
        periodicTaskIntentReceiver = new PeriodicTaskIntentReceiver();
    }

    /**
     * Queues work under the fixed JOB_ID; JobIntentService then calls onHandleWork on its own
     * worker thread.
     */
    static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, BackgroundService.class, JOB_ID, intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.safeLog(TAG, "onStartCommand BackgroundService");

        setup();

        // make android restart this service if it gets stopped
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.safeLog(TAG, "%%%%%%%%%%%% onTaskRemoved is called %%%%%%%%%%%%%%%%");

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // When the check reports a version above O, this returns before terminate, so the Core
        // keeps running and the process is not killed.
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.O)) {
            return;
        }

        terminate();
        super.onDestroy();
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Logger.safeLog(TAG, "%%%%%%%%%%%%%% Service is called for work %%%%%%%%%%%%s");
        setup();
    }

    private void setupDataCollection() {
        // Check if data collection is possible.
        if (!ClientDataProvider.isClientDataReady()) {
            Logger.safeLog(TAG, "Not enough client data to run Unify services, early exit.");
            return;
        }

        Logger.safeLog(TAG, "Setting up data collection...");

        try {
            core.start(getApplicationContext());
        } catch (Exception e) {
            Logger.reportException(e, "Something unexpected happened when starting the Core in background service.");
        }

        // Started only when the check reports a version above O, which is the same case in which
        // onDestroy skips teardown.
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.O)) {
            this.periodicTaskIntentReceiver.startReceive(getApplication());
        }
    }

    private void setup() {
        ThreadManager.runOnMiscOperationThread(new Runnable() {
            @Override
            public void run() {
                // Both onStartCommand and onHandleWork can post this runnable, so repeated starts
                // reach here; once a first run has set the flag, later runs return at once.
                if (isServiceRunning.get()) {
                    return;
                }

                Logger.init(getApplicationContext());
                ClientDataProvider.init(getApplicationContext());
                Logger.setDeviceId(ClientDataProvider.getClientId());
                Logger.setBaseUrl(ClientDataProvider.getServerUrl());
                Logger.resetSentryContext();

                setupDataCollection();
                isServiceRunning.set(true);
            }
        });
    }

    private void terminate() {
        Logger.safeLog(TAG, "Terminating service...");
        if (null == core) {
            return;
        }

        core.shutdown();
        isServiceRunning.set(false);
    }
}
