/*
 * Static entry points that drive the SDK life cycle through SdkModel's state string. initialize
 * prepares the logger, the controller and the service helper. startDataCollection only acts from
 * STOPPED, INITIALIZED or INITIAL_SETUP. It either runs the controller's initial setup through the
 * agent, with a listener that re-enters startDataCollection when setup completes, or starts
 * monitoring directly. stopDataCollection undoes this and sets STOPPED. Nothing in this class
 * assigns statusReporter, and agent is assigned only in restart.
 */
package com.pelmelix.sdk.core;

import android.content.Context;

public class SdkCore {

    public static String TAG = "M2SdkCore";
    public static SdkAgent agent;
    public static MonitoringStatsManager statusReporter;

    /**
     * Always returns true and does not create the agent.
     */
    public static boolean initialize(Context context, String apiKey) {
        AppLogger.initFromContext(context);
        AppLogger logger = AppLogger.getMainLogger();
        logger.debug(TAG, "Initialize");
        M2SdkController.getInstance(context);
        MonitoringServiceHelper.initialize(context, apiKey);
        return true;
    }

    public static void startDataCollection(final Context context) {
        AppLogger logger = AppLogger.getMainLogger();
        logger.verbose(TAG, "startDataCollection");
        SdkModel model = SdkModel.getInstance();
        // Any other state, such as STARTED, returns at once, so a repeated call while running does
        // nothing.
        if (!model.getState().equals(ActionType.STOPPED) && !model.getState().equals(ActionType.INITIALIZED) && !model.getState().equals(ActionType.INITIAL_SETUP)) {
            return;
        }
        if (agent != null) {
            agent.setAutomaticMonitoring(true);
            agent.setOptOut(false);
        }
        setAutoMonitoring(true);
        // When the setup listener re-enters, the state is INITIAL_SETUP, so the START counter is
        // bumped only once per start.
        if (!model.getState().equals(ActionType.INITIAL_SETUP)) {
            statusReporter.incrementCounter(MonitoringStatsManager.StatMetric.START);
        }
        // STARTED is set before the agent checks; with no agent, the state falls back to
        // UNINITIALIZED.
        model.setState(ActionType.STARTED);
        statusReporter.setEnabled(true);

        if (agent == null) {
            logger.info(TAG, "App monitor agent is null");
            model.setState(ActionType.UNINITIALIZED);
            return;
        } else if (agent.hasOptedOutFlag()) {
            logger.info(TAG, "Start Monitoring called but the SDK is already monitoring - return");
            return;
        }

        if (!agent.isServiceRunning()) {
            // INITIAL_SETUP lets the listener's later re-entry pass the state guard at the top.
            model.setState(ActionType.INITIAL_SETUP);
            logger.info(TAG, "Initial Setup");
            TransferListener listener = new TransferListener() {

                public AppLogger logger = AppLogger.getMainLogger();

                @Override
                public void onUpdate(StatusEvent message) {
                    logger.verbose(TAG, "Initial setup  " + message.name);
                }

                @Override
                public void onStart(StatusEvent message) {
                }

                @Override
                public void onComplete(StatusEvent message) {
                    logger.verbose(TAG, "Initial Setup Complete... start Monitoring");
                    // The listener removes itself first, so a later setup completion cannot
                    // trigger a second start.
                    SdkCore.removeListener(this);
                    SdkCore.startDataCollection(context);
                }

                @Override
                public void onFailure(StatusEvent message) {
                    // A setup failure only logs: there is no retry and the state stays
                    // INITIAL_SETUP.
                    logger.verbose(TAG, "Initial setup started");
                }

            };
            agent.startWithListener(context, listener);
            return;
        } else {
            logger.info(TAG, "Initial Setup - Confirmed");
            agent.startMonitoring(context);
        }
    }

    /**
     * Returns the model's optedOut flag through the agent, or false when there is no agent.
     */
    public static boolean isAgentMonitoring() {
        return agent != null ? agent.hasOptedOutFlag() : false;
    }

    /**
     * Returns the controller's automatic-monitoring setting, or false without an agent.
     */
    public static boolean isDataPending() {
        return agent != null ? agent.isUploading() : false;
    }


    public static void stopDataCollection() {
        AppLogger logger = AppLogger.getMainLogger();
        logger.verbose(TAG, "stopDataCollection");

        // statusReporter may be null, so it is guarded here, unlike in startDataCollection.
        if (statusReporter != null) {
            statusReporter.incrementCounter(MonitoringStatsManager.StatMetric.STOP);
            statusReporter.setEnabled(false);
            statusReporter.cancelAlarms();
        }

        if (agent != null) {
            agent.setAutomaticMonitoring(false);
            agent.setOptOut(true);
            // flush posts the controller's stop to the agent's handler thread, so collection stops
            // after this method returns.
            agent.flush();
        }


        setAutoMonitoring(false);
        SdkModel model = SdkModel.getInstance();
        // STOPPED lets a later startDataCollection pass its guard.
        model.setState(ActionType.STOPPED);
    }

    public static void restart(Context context) {
        agent.restart();
        // SdkAgent.restart clears SdkAgent.instance when re-initialisation fails. agent then
        // becomes null, and startDataCollection takes its null-agent branch and sets
        // UNINITIALIZED.
        agent = SdkAgent.instance;
        startDataCollection(context);
    }

    public static String decryptString(String value) {
        return agent.readString(value);
    }

    public static boolean isOptedOut() {
        AppLogger.getMainLogger().verbose(TAG, "App monitor agent: " + agent);
        return agent != null ? agent.isOptedOut() : false;
    }

    /**
     * Exceptions from requireInstance are printed and swallowed, and the setting is then left
     * unchanged.
     */
    public static void setAutoMonitoring(boolean enable) {
        try {
            M2SdkController.requireInstance().setSubmitData(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addListener(Sendable listener) {
        try {
            M2SdkController.requireInstance().addListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeListener(Sendable listener) {
        try {
            M2SdkController.requireInstance().removeListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the controller reports data submission as enabled.
     *
     * @return the controller's value, or true if it could not be read
     */
    public static boolean isSetUpComplete() {
        try {
            return M2SdkController.requireInstance().isSubmitDataEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

}
