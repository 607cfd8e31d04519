/*
 * Runs the SDK's data collection as a started foreground service with an ongoing, silent
 * notification. onCreate queues logging and client-data setup on ThreadManager's misc thread. Each
 * onStartCommand queues a task there that checks the client data is ready, promotes the service
 * with startForeground, and starts Core. onDestroy shuts Core down. The readiness check depends on
 * ClientDataProvider having been initialised by the onCreate task.
 */
package id.unify.sdk;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.talvofen.speedcam.R;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.ThreadManager;
import id.unify.sdk.common.Utilities;

/**
 * The Foreground service is a background service with visible notification.
 */
public class ForegroundService extends Service {
    private static final String TAG = ForegroundService.class.getSimpleName();
    /**
     * One Core per service instance, created in the constructor and shut down in onDestroy.
     */
    private Core core;

    // Not zero
    private static final int FOREGROUND_ID = 333;

    public ForegroundService() {
        core = new Core();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start a worker task to initialize relevant data
        ThreadManager.runOnMiscOperationThread(new Runnable() {
            @Override
            public void run() {
                // Logger is set up first so the following steps can report. The device id and
                // server URL come from ClientDataProvider, so its init must come before them.
                Logger.init(ForegroundService.this);
                ClientDataProvider.init(ForegroundService.this);
                Logger.setDeviceId(ClientDataProvider.getClientId());
                Logger.setBaseUrl(ClientDataProvider.getServerUrl());
                Logger.resetSentryContext();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        core.shutdown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ThreadManager.runOnMiscOperationThread(new Runnable() {
            @Override
            public void run() {
                // On this early exit the service stays started but is never promoted to the
                // foreground and Core is not started.
                if (!ClientDataProvider.isClientDataReady()) {
                    Logger.safeLog(TAG, "Not enough client data to run SampleCo foreground services, "
                            + "early exit.");
                    return;
                }
                Notification notification = makeNotification();
                startForeground(FOREGROUND_ID, notification);
                core.start(ForegroundService.this);
                Logger.safeLog(TAG, "Start data collection in foreground service");
            }
        });
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which is fine because it is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the service is only started.
        return null;
    }

    private Notification makeNotification() {
        // Android O and later require a notification channel, so the builder with a channel id is
        // used there.
        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.O)) {
            return makeNotificationPostOreo();
        } else {
            return makeNotificationPreOreo();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Notification makeNotificationPreOreo() {
        // No sound and ongoing, so the notification is silent and cannot be swiped away while the
        // service is in the foreground.
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setSound(null)
                .setOngoing(true);

        if (Utilities.isAndroidSdkVersionHigherThan(Build.VERSION_CODES.JELLY_BEAN)) {
            return notificationBuilder.build();
        } else {
            // Notification.Builder.build() only exists from API 16; older devices use the
            // deprecated getNotification().
            return notificationBuilder.getNotification();
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification makeNotificationPostOreo() {
        // A notification on a channel that was never created is rejected by startForeground.
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Recreating an existing channel with the same id does nothing, so repeated starts do not
        // add channels. IMPORTANCE_LOW keeps the notification silent.
        notificationManager.createNotificationChannel(new NotificationChannel("auth_core_channel_1",
                getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification.Builder notificationBuilder = new Notification.Builder(this, "auth_core_channel_1")
                .setSmallIcon(R.drawable.ic_stat_name)
                .setSound(null)
                .setOngoing(true);
        return notificationBuilder.build();
    }
}
