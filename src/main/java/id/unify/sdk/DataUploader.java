package id.unify.sdk;

import android.content.Context;

import id.unify.sdk.ConfigProto.SensorType;
import id.unify.sdk.ConfigProto.UploadConfigAction;
import id.unify.sdk.common.Identifier;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the UploaderJob: with each client config's upload settings (which upload at once when the
 * last upload is older than the previous period), then every period, and when the screen locks.
 * Each run first rechecks whether the network allows uploading.
 */
class DataUploader implements ClientConfigListener, TriggerListener {
    private final UploaderJob uploaderJob;
    private final NetworkConnectivityMonitor networkMonitor;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> periodicUpload;

    DataUploader(Context context, Map<SensorType, SensorDataDatabaseBuffer> buffers) {
        this(new UploaderJob(context, buffers), new NetworkConnectivityMonitor(context));
    }

    DataUploader(UploaderJob uploaderJob, NetworkConnectivityMonitor networkMonitor) {
        this.uploaderJob = uploaderJob;
        this.networkMonitor = networkMonitor;
    }

    @Override
    public void onNewConfig(ConfigProto.ClientConfig config) {
        UploadConfigAction action = config.getTriggers().getOnStart().getUploadConfigAction();
        final UploaderJob.Settings settings = new UploaderJob.Settings();
        settings.uploadPeriod = (int) action.getPeriod();
        settings.minUploadSize = action.getMinUploadSize();
        settings.maxUploadSize = action.getMaxUploadSize();
        settings.uploadStrategyLatestWindow = action.getUploadStrategy() == UploadConfigAction.UploadStrategy.LATEST_WINDOW;
        settings.networkType = action.getNetworkType();
        settings.networkAvailable = networkMonitor.isAvailable(action.getNetworkType());
        synchronized (this) {
            if (executor.isShutdown()) {
                return;
            }
            if (periodicUpload != null) {
                periodicUpload.cancel(false);
                periodicUpload = null;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    uploaderJob.onNewSettings(settings);
                }
            });
            if (settings.uploadPeriod > 0) {
                periodicUpload = executor.scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        uploadNow();
                    }
                }, settings.uploadPeriod, settings.uploadPeriod, TimeUnit.SECONDS);
            }
        }
    }

    private void uploadNow() {
        UploaderJob.Settings settings = uploaderJob.getSettings();
        settings.networkAvailable = networkMonitor.isAvailable(settings.networkType);
        uploaderJob.run();
    }

    @Override
    public synchronized void onTrigger(Identifier trigger) {
        if (trigger == Identifier.ON_LOCK_SCREEN_TRIGGER && !executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    uploadNow();
                }
            });
        }
    }

    synchronized void terminate() {
        executor.shutdown();
    }
}
