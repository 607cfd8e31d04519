/*
 * Assembles and owns the SDK's collection pipeline: a trigger manager, sensor manager, data
 * collector manager, data uploader, client config handler and an internal broadcast receiver.
 * start wires trigger events and fetched client configs into the collector manager and the
 * uploader, then starts periodic config fetches. shutdown unregisters everything, terminates each
 * part and nulls its field. pause and resume, reached through the responder callbacks, gate config
 * notifications, and reportEvent feeds app-reported events into the events collector.
 */
package id.unify.sdk;

import android.content.Context;

import id.unify.sdk.common.Identifier;
import id.unify.sdk.common.Logger;
import id.unify.sdk.sensors.datapoints.Event;

import java.util.Map;

class Core implements InternalBroadcastResponder {

    private static final String TAG = "Core";

    private ClientConfigHandler clientConfigHandler;
    private DataCollectorManager dataCollectorManager;
    private TriggerManager triggerManager;
    private SensorManager sensorManager;
    private DataUploader dataUploader;
    private InternalBroadcastReceiver internalBroadcastReceiver;

    /**
     * Each of these three triggers gets both the collector manager and the uploader registered as
     * listeners in listenToTriggers, and both are removed again in stopListenToTriggers.
     */
    private Identifier[] triggerIdentifiers = new Identifier[]{Identifier.STEP_DETECTION_TRIGGER,
            Identifier.ON_LOCK_SCREEN_TRIGGER, Identifier.EVENT_DETECTED_TRIGGER
    };

    void start(Context applicationContext) {
        Logger.safeLog(TAG, "Starting UnifyID Core!");

        triggerManager = new TriggerManager(applicationContext);
        sensorManager = new SensorManager(applicationContext);
        dataCollectorManager = new DataCollectorManager(applicationContext, sensorManager);

        // The uploader gets its buffers from the collector map, so the collector manager must be
        // built before the uploader.
        Map<ConfigProto.SensorType, SensorDataDatabaseBuffer> bufferMap = DataCollectorManager.collectorMapToBufferMap(dataCollectorManager.getDataCollectorMap());
        dataUploader = new DataUploader(applicationContext, bufferMap);
        clientConfigHandler = new ClientConfigHandler();
        // Passes this Core as the responder, which lets the receiver call back into respondPause,
        // respondResume, reportEvent and reportUserMetadata.
        internalBroadcastReceiver = new InternalBroadcastReceiver(applicationContext, this);
        listenToTriggers();
        listenToConfigHandler();
        // Called last because the first fetch runs with zero delay on the handler's own thread and
        // notifies listeners, so they must already be added. Each later fetch starts 21600 seconds
        // after the previous one ends.
        clientConfigHandler.start(ClientConfigHandler.DEFAULT_CLIENT_CONFIG_INTERVAL_SECOND);
    }

    /**
     * Same wiring as the other start, but the trigger manager, sensor manager and config handler
     * come from the caller, and the uploader is built from an UploaderJob plus the given network
     * monitor.
     */
    void start(Context applicationContext, TriggerManager triggerManager, SensorManager sensorManager, ClientConfigHandler clientConfigHandler, NetworkConnectivityMonitor networkMonitor) {
        Logger.safeLog(TAG, "Starting UnifyID Core!");

        this.triggerManager = triggerManager;
        this.sensorManager = sensorManager;
        dataCollectorManager = new DataCollectorManager(applicationContext, sensorManager);

        Map<ConfigProto.SensorType, SensorDataDatabaseBuffer> bufferMap = DataCollectorManager.collectorMapToBufferMap(dataCollectorManager.getDataCollectorMap());
        dataUploader = new DataUploader(new UploaderJob(applicationContext, bufferMap), networkMonitor);
        this.clientConfigHandler = clientConfigHandler;
        internalBroadcastReceiver = new InternalBroadcastReceiver(applicationContext, this);
        listenToTriggers();
        listenToConfigHandler();
        clientConfigHandler.start(ClientConfigHandler.DEFAULT_CLIENT_CONFIG_INTERVAL_SECOND);
    }

    void shutdown() {
        Logger.safeLog(TAG, "Shutting down UnifyID Core!");

        // Listeners are removed before the terminate steps. terminateClientConfigHandler and
        // terminateTriggerManager null their fields, and after that the stop-listening methods
        // would return early and leave the registrations in place.
        stopListenToConfigHandler();
        stopListenToTriggers();
        terminateClientConfigHandler();
        terminateTriggerManager();
        terminateSensorManager();
        terminateDataCollectorManager();
        terminateDataUploader();
        terminateInternalBroadcastReceiver();
    }

    void pause() {
        Logger.safeLog(TAG, "Core::pause() is invoked. ClientConfigHandler" +
                "should be paused, DataCollectorManager should stop all data collectors, " +
                "DataUploader should skip all uploads.");
        // set the flag to  skip notifying listeners about new client config
        if (clientConfigHandler != null) {
            clientConfigHandler.pause();
        }
        // The default config lists every sensor type at rate 0 and keeps only the cached upload
        // period, or 0 when nothing is cached. It is handed to the collector manager and the
        // uploader directly, since direct calls bypass the paused handler. The trigger manager is
        // not sent it.
        ConfigProto.ClientConfig config = ClientConfigHandler.makeDefaultConfig();
        if (dataCollectorManager != null) {
            dataCollectorManager.onNewConfig(config);
        }
        if (dataUploader != null) {
            dataUploader.onNewConfig(config);
        }
    }

    void resume() {
        if (clientConfigHandler == null) {
            return;
        }
        // The handler re-sends its last config to all listeners, or the cached or default one if
        // it has none, and then clears the pause flag. With no handler, before start or after
        // shutdown, resume does nothing.
        clientConfigHandler.resume();

        Logger.safeLog(TAG, "Core::resume() is invoked, ClientConfigHandler should be resumed, " +
                "all data collectors should be restarted in DataCollectorManager, DataUploader " +
                "should resume upload again based on client config.");
    }

    private void listenToConfigHandler() {
        if (clientConfigHandler == null) {
            return;
        }
        clientConfigHandler.addClientConfigListener(triggerManager);
        clientConfigHandler.addClientConfigListener(dataCollectorManager);
        clientConfigHandler.addClientConfigListener(dataUploader);
    }

    private void stopListenToConfigHandler() {
        if (clientConfigHandler == null) {
            return;
        }
        clientConfigHandler.removeClientConfigListener(triggerManager);
        clientConfigHandler.removeClientConfigListener(dataCollectorManager);
        clientConfigHandler.removeClientConfigListener(dataUploader);
    }

    private void listenToTriggers() {
        if (triggerManager == null) {
            return;
        }

        for (Identifier triggerIdentifier : this.triggerIdentifiers) {
            triggerManager.registerListenerToTrigger(triggerIdentifier, dataCollectorManager);
            triggerManager.registerListenerToTrigger(triggerIdentifier, dataUploader);
        }
    }

    private void stopListenToTriggers() {
        if (triggerManager == null) {
            return;
        }

        for (Identifier triggerIdentifier : this.triggerIdentifiers) {
            triggerManager.unregisterListenerFromTrigger(triggerIdentifier, dataCollectorManager);
            triggerManager.unregisterListenerFromTrigger(triggerIdentifier, dataUploader);
        }
    }

    private void terminateClientConfigHandler() {
        if (clientConfigHandler == null) {
            return;
        }
        clientConfigHandler.stop();
        clientConfigHandler = null;
    }

    private void terminateTriggerManager() {
        if (triggerManager == null) {
            return;
        }
        triggerManager.terminate();
        triggerManager = null;
    }

    private void terminateSensorManager() {
        if (sensorManager == null) {
            return;
        }
        sensorManager.terminate();
        sensorManager = null;
    }

    private void terminateDataCollectorManager() {
        if (dataCollectorManager == null) {
            return;
        }
        dataCollectorManager.terminate();
        dataCollectorManager = null;
    }

    private void terminateDataUploader() {
        if (dataUploader == null) {
            return;
        }
        dataUploader.terminate();
        dataUploader = null;
    }

    private void terminateInternalBroadcastReceiver() {
        if (internalBroadcastReceiver == null) {
            return;
        }
        internalBroadcastReceiver.terminate();
        internalBroadcastReceiver = null;
    }

    @Override
    public void respondPause() {
        pause();
    }

    @Override
    public void respondResume() {
        resume();
    }

    @Override
    public void reportEvent(String eventName, String eventAttributes) {
        // Looks the collector up by the EVENTS type; if there is no such entry, the event is
        // dropped. The collector appends the Event to its buffer directly, whether or not its
        // sensor is running.
        DataCollector eventCollector = dataCollectorManager.getDataCollectorMap().get(ConfigProto.SensorType.EVENTS);
        if (eventCollector == null) {
            return;
        }

        eventCollector.onNewSensorDataPoint(new Event(eventName, eventAttributes));
    }

    @Override
    public void reportUserMetadata(UserReportedMetadata metadata) {
        // Only persists the metadata; no running component is notified here.
        UserReportedMetadata.saveToPreferences(metadata);
    }
}
