package id.unify.sdk;

import com.google.gson.Gson;

import id.unify.sdk.common.IdentifiableListenerMap;
import id.unify.sdk.common.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Periodically fetches ClientConfig which later gets used for trigger and collector managements.
 */
class ClientConfigHandler implements Runnable {
    /**
     * 21600 seconds = 6 × 3600.
     */
    static final int DEFAULT_CLIENT_CONFIG_INTERVAL_SECOND = 21600;  // 6 hrs

    private static final String TAG = "ClientConfigHandler";
    private ScheduledExecutorService runnerThread;
    private ConfigProto.ClientConfig config = null;
    private IdentifiableListenerMap<ClientConfigListener> listenerMap = new IdentifiableListenerMap<>();
    private AtomicBoolean notificationPaused = new AtomicBoolean(false);
    private BackendApi backendApi;

    ClientConfigHandler() {
        this.backendApi = new BackendApi(ClientDataProvider.getServerUrl());
    }

    ClientConfigHandler(BackendApi backendApi) {
        this.backendApi = backendApi;
    }

    @Override
    public void run() {
        // The config is cleared first, so a failed fetch falls through to the cached config and
        // then to the default.
        config = null;
        try {
            config = backendApi.getClientConfig(
                    ClientDataProvider.getClientId(),
                    ClientDataProvider.getCustomerId(),
                    ClientDataProvider.getUserProvidedUid(),
                    ClientDataProvider.getClientPrivateKey());

            // The cache is only written after a fetch that did not throw.
            cacheClientConfig(config);
        } catch (Exception e) {
            Logger.safeLog(TAG, "Failed to get client config, try pull out the cached client config json and re-construct the previous client config");
        }

        if (config == null) {
            config = getCachedClientConfig();
        }

        // After this point config is never null: the fetched config wins, then the cached one,
        // then the default.
        if (config == null) {
            config = makeDefaultConfig();
        }

        // While paused, config is still refreshed and cached but not delivered. resume() hands
        // listeners the latest value.
        if (notificationPaused.get()) {
            Logger.safeLog(TAG, "New client config notification service is paused, ClientConfigListeners won't get notified");
            return;
        }

        notifyListeners();
    }

    /**
     * Adds new a ClientConfigListener so that the listener can get notified when the client config is updated.
     */
    void addClientConfigListener(ClientConfigListener listener) {
        listenerMap.put(listener);
    }

    /**
     * Removes a ClientConfigListener so that this listener will stop getting notified when the handler has new client config ready.
     */
    void removeClientConfigListener(ClientConfigListener listener) {
        listenerMap.remove(listener);
    }

    /**
     * Starts ClientConfigHandler, initiates and begin to periodically run client config fetches. The handler will get
     * the fetched config notified to all registered listeners. This method starts periodic async client config fetch
     * operations only if the current thread is not running. Please stop() before starting the next thread (say, with a
     * different interval).
     */
    void start(int configIntervalSeconds) {
        // A second start is ignored while an executor is live. stop() is needed first, even to
        // change the interval.
        if (runnerThread != null && !runnerThread.isShutdown()) {
            Logger.safeLog(TAG, "Runner thread is not shutdown yet, call stop() first");
            return;
        }
        runnerThread = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 runs the first fetch at once. Each next run waits the full
        // interval after the previous one ends, so a slow fetch pushes later runs back.
        runnerThread.scheduleWithFixedDelay(this, 0, configIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Terminate the handler
     */
    void stop() {
        if (runnerThread == null) {
            return;
        }
        // Shutdown lets a fetch already in progress finish, but no further periodic runs are
        // started.
        runnerThread.shutdown();
        runnerThread = null;
    }

    /**
     * Pause notifying listeners; the periodic client config fetches keep running.
     */
    void pause() {
        notificationPaused.set(true);
    }

    /**
     * Let the handler can keep notifying listeners with the most recent client config.
     */
    void resume() {
        if (config == null) {
            // There was no previous client config if the config handler just started and there was no client config in the cache.
            config = getCachedClientConfig();
        }

        if (config == null) {
            // Neither a previous nor a cached client config is available, fall back to the default one.
            config = makeDefaultConfig();
        }

        // Listeners receive the current config before the pause flag is cleared.
        notifyListeners();
        notificationPaused.set(false);
    }

    private void notifyListeners() {
        // Notify listeners.
        for (ClientConfigListener listener : listenerMap.toHashMap().values()) {
            listener.onNewConfig(config);
        }
    }

    static ConfigProto.ClientConfig getCachedClientConfig() {
        // Try Pulling out the cached client config json and re-construct the previous client config.
        String cachedClientConfigOneLineJson = Preferences.getInstance().getString("id.unify.sdk.CLIENT_CONFIG_CACHE", null);
        if (null == cachedClientConfigOneLineJson) {
            return null;
        }

        try {
            // Any Throwable while rebuilding the config counts as a cache miss.
            return new Gson().fromJson(cachedClientConfigOneLineJson, ConfigProto.ClientConfig.class);
        } catch (Throwable t) {
            Logger.safeLog(TAG, "Failed to reconstruct a client config from cache");
            return null;
        }
    }

    static void cacheClientConfig(ConfigProto.ClientConfig config) {
        String configString = new Gson().toJson(config);
        Preferences.getInstance().putString("id.unify.sdk.CLIENT_CONFIG_CACHE", configString);
    }

    static ConfigProto.ClientConfig makeDefaultConfig() {

        ConfigProto.SensorCollectionAction sensorCollectionAction = null;
        ConfigProto.OnStart.Builder onStartBuilder = null;
        ConfigProto.Triggers.Builder triggersBuilder = null;
        ConfigProto.Triggers triggers = null;

        // The default config lists all ten sensor types, each at rate 0.
        sensorCollectionAction = makeSensorCollectionAction(Arrays.asList(
                makeSensorConfig(ConfigProto.SensorType.EVENTS, 0),
                makeSensorConfig(ConfigProto.SensorType.ACCELEROMETER, 0),
                makeSensorConfig(ConfigProto.SensorType.GYROSCOPE, 0),
                makeSensorConfig(ConfigProto.SensorType.MAGNETOMETER, 0),
                makeSensorConfig(ConfigProto.SensorType.GRIP, 0),
                makeSensorConfig(ConfigProto.SensorType.ROTATION, 0),
                makeSensorConfig(ConfigProto.SensorType.HRM_IR, 0),
                makeSensorConfig(ConfigProto.SensorType.BLUETOOTH, 0),
                makeSensorConfig(ConfigProto.SensorType.LOCATION, 0),
                makeSensorConfig(ConfigProto.SensorType.WIFI, 0)
        ));

        onStartBuilder = ConfigProto.OnStart.newBuilder();
        onStartBuilder.setSensorCollectionAction(sensorCollectionAction);
        onStartBuilder.setUploadConfigAction(makeUploadConfigAction());

        ConfigProto.OnStart onStart = onStartBuilder.build();

        triggersBuilder = ConfigProto.Triggers.newBuilder();
        triggersBuilder.setOnStart(onStart);
        triggers = triggersBuilder.build();

        ConfigProto.ClientConfig.Builder configBuilder = ConfigProto.ClientConfig.newBuilder();
        configBuilder.setTriggers(triggers);

        return configBuilder.build();
    }

    private static ConfigProto.SensorCollectionAction.SensorConfig makeSensorConfig(ConfigProto.SensorType sensorType, int SENSORRATE) {
        ConfigProto.SensorCollectionAction.SensorConfig.Builder eventSensorConfigBuilder = ConfigProto.SensorCollectionAction.SensorConfig.newBuilder();
        eventSensorConfigBuilder.setType(sensorType);
        eventSensorConfigBuilder.setRate(SENSORRATE);
        return eventSensorConfigBuilder.build();
    }

    private static ConfigProto.SensorCollectionAction makeSensorCollectionAction(List<ConfigProto.SensorCollectionAction.SensorConfig> sensorConfigs) {
        ConfigProto.SensorCollectionAction.Builder builder = ConfigProto.SensorCollectionAction.newBuilder();
        builder.addAllSensorConfigs(sensorConfigs);
        return builder.build();
    }

    private static ConfigProto.UploadConfigAction makeUploadConfigAction() {
        ConfigProto.ClientConfig cachedConfig = getCachedClientConfig();
        // Only the upload period is carried over from the cached config, or 0 if there is no
        // cache. Every other upload field is zero or the UNKNOWN value.
        long period = cachedConfig != null ? cachedConfig.getTriggers().getOnStart().getUploadConfigAction().getPeriod() : 0;
        ConfigProto.UploadConfigAction.Builder builder = ConfigProto.UploadConfigAction.newBuilder();

        builder.setNetworkType(ConfigProto.UploadConfigAction.NetworkType.UNKNOWN_TYPE);
        builder.setMaxUploadSize(0);
        builder.setMinUploadSize(0);
        builder.setPeriod(period);
        builder.setUploadStrategy(ConfigProto.UploadConfigAction.UploadStrategy.UNKNOWN_STRATEGY);
        builder.setUploadWindow(0);

        return builder.build();
    }
}
