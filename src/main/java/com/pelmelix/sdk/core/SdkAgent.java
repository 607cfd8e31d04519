package com.pelmelix.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

/**
 * Single agent that owns its own HandlerThread. Setup, start and stop requests are posted to that
 * thread instead of running on the caller's.
 */
public class SdkAgent {

    public String apiKey;
    public AppLogger logger = AppLogger.getMainLogger();
    public static SdkAgent instance;

    public M2SdkController controller;
    public DatabaseHelper2 dataStore;
    public SdkModel model;

    public MonitoringStatsManager statusReporter;

    /**
     * Handler on the agent's thread
     */
    public Handler handler;

    public HandlerThread handlerThread;

    /**
     * Creates the agent.
     *
     * @param appCtx application context
     * @param apiKey api key passed to the model
     */
    public SdkAgent(Context appCtx, String apiKey) throws Exception {
        // A second construction throws. The static instance is only assigned by getInstance after
        // a constructor returns.
        if (instance != null) {
            throw new Exception("This is a singleton.  Only one instance should be created.");
        }
        // The controller needs the context before initialize(), because SdkModel and setUp read
        // preferences through M2SdkController.getContext().
        M2SdkController.getInstance(appCtx);
        this.apiKey = apiKey;
        statusReporter = MonitoringStatsManager.getInstance(appCtx);
        initialize();
    }

    public static SdkAgent getInstance(Context appCtx, String apiKey) {
        if (instance == null) {
            // On failure this logs and returns null. Later calls try to construct the agent again.
            try {
                instance = new SdkAgent(appCtx, apiKey);
            } catch (Exception ex) {
                AppLogger.getMainLogger().error("M2SdkAgent", "M2SdkAgent creation failed", ex);
                ex.printStackTrace();
            }
        }
        return instance;
    }

    public void setOptOut(final boolean out) {
        logger.debug("M2SdkAgent", "Set opt out data collection: " + out);
        controller.setOptOutDataCollection(out);
    }

    /**
     * Initialize app monitor agent.
     *
     * @throws Exception if the controller cannot be set up after a reset
     */
    public final void initialize() throws Exception {
        logger.verbose("M2SdkAgent", "init");
        // Get the instance of the database helper as well as the instance of model.
        dataStore = DatabaseHelper2.getInstance();
        model = SdkModel.getInstance();
        controller = M2SdkController.requireInstance();

        logger.info("M2SdkAgent", "Initialize database handler, sdk model and sdk controller in Agent success.");

        // Set up the data controller
        if (!controller.setUp()) {
            // First setUp failed: keep the GUID, wipe the database and network settings, clear the
            // setup flag, then retry exactly once. A second failure throws.
            statusReporter.incrementCounter(MonitoringStatsManager.StatMetric.RESET_CONTROLLER);
            logger.debug("M2SdkAgent", "Problem setting up the controller");
            // Save the GUID
            controller.saveDeviceUuid();
            // On a failure, reset the fixables.
            dataStore.close();
            DatabaseHelper2.resetInstance();
            M2SdkController.getContext().deleteDatabase("appMonitor");
            model.networkInfo.clear(M2SdkController.getContext());
            // Make sure the initialSetup is set to false so that it can be re-run.
            controller.setInitialSetupComplete(false);
            // Run controller set up again...
            if (!controller.setUp()) {
                statusReporter.incrementCounter(MonitoringStatsManager.StatMetric.RESET_CONTROLLER_FAILED);
                logger.info("M2SdkAgent", "Failed to create controller.");
                throw new Exception("Error setting up the controller for the 2nd time.");
            }
        }

        // The key is applied only after setUp has succeeded. setApiKey triggers verifyApiKey on
        // the controller.
        model.setApiKey(apiKey);

        logger.verbose("M2SdkAgent", "SDK Agent Setup Success");
        // Create the handler and HandlerThread...
        handlerThread = new HandlerThread("SdkAgent");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Route uncaught exceptions to the crash reporter
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
    }

    /**
     * Whether the controller's initial setup has completed.
     *
     * @return true if the initial setup is complete
     */
    public boolean isServiceRunning() {
        return controller.isInitialSetupComplete();
    }

    public boolean hasOptedOutFlag() {
        return model.isOptedOut();
    }

    /**
     * Whether the controller has automatic monitoring enabled.
     *
     * @return true if automatic monitoring is enabled
     */
    public boolean isUploading() {
        return controller.isMonitoringAutomatic();
    }

    public void flush() {
        // Stop monitoring on the agent's thread
        handler.post(new Runnable() {

            @Override
            public void run() {
                controller.stopDataCollection();
            }
        });
    }

    public void restart() {
        // Order matters: stop monitoring, drop the database and controller singletons, stop the
        // old thread, then let initialize build fresh ones. When initialize fails the agent, left
        // without a thread, is dropped as a failed construction would be, and a later
        // getInstance builds a new one.
        controller.stopDataCollection();
        dataStore.close();
        DatabaseHelper2.resetInstance();
        controller.clearInstance();
        stopThread();
        try {
            initialize();
        } catch (Exception e) {
            logger.error("M2SdkAgent", "M2SdkAgent restart failed", e);
            instance = null;
        }
    }

    public boolean isOptedOut() {
        logger.debug("M2SdkAgent", "Get opt out data collection");
        // Reads the controller's static flag, not the model's optedOut field that hasOptedOutFlag
        // returns.
        return M2SdkController.isOptedOutOfDataCollection();
    }

    public void stopThread() {
        // Pending posts are discarded before quitting. The join waits at most 5 s, so the thread
        // may still be running afterwards.
        handler.removeCallbacksAndMessages(null);
        try {
            handlerThread.quit();
            handlerThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the listener with the controller and runs the initial setup on the agent's thread.
     *
     * @param context  Context for when the monitoring is started
     * @param listener Listener for updates during initial setup
     */
    public void startWithListener(final Context context, TransferListener listener) {
        // Notify the controller about the listener we're going to send events to
        controller.addListener(listener);
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Signal the controller to run the initial setup...
                controller.startInitialSetup(context);
            }
        });
    }

    /**
     * Start monitoring data.
     */
    public void startMonitoring(final Context context) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                controller.startDataCollection(context);
            }
        });
    }

    public void setAutomaticMonitoring(boolean monitor) {
        logger.debug("M2SdkAgent", "Set automatic monitoring: " + monitor);
        controller.setMonitoringAutomatic(monitor);
    }

    public String readString(final String value) {
        try {
            // An IOException yields an empty string.
            return controller.copyDatabase(value);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
