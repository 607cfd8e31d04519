package id.unify.sdk;

import android.content.Context;

/**
 * A service controller allows the app to start either a foreground or background service, and
 * provide all relevant logic to manage the corresponding service.
 *
 */
abstract class ServiceController {

    /**
     * Stops previously started service and then starts a new service either in foreground or
     * background according to the {@link ServiceType} input parameter.
     *
     * @param context the current context to start the service
     * @param serviceType the type of service to be started
     */
    void start(Context context, ServiceType serviceType) {
        // Stopping both kinds first means at most one service runs after start, whichever kind was
        // running before.
        stop(context);
        simpleStart(context, serviceType);
    }

    /**
     * Simplified version of {@link #start(Context, ServiceType)}. Starts in background by default.
     *
     * @see #start(Context, ServiceType)
     */
    void start(Context context) {
        start(context, ServiceType.BACKGROUND);
    }

    /**
     * Stops both foreground and background service.
     *
     * @param context the current context to stop the service
     */
    void stop(Context context) {
        // Both are stopped unconditionally, even when nothing is running, so subclasses must
        // tolerate stopping a service that was never started.
        stopForegroundService(context);
        stopBackgroundService(context);
    }

    /**
     * Simplified version of {@code #start()}.
     * @see #start(Context, ServiceType)
     */
    private void simpleStart(Context context, ServiceType serviceType) {
        // Any value other than BACKGROUND, including null, starts the foreground service.
        if (serviceType == ServiceType.BACKGROUND) {
            runInBackgroundService(context);
        } else {
            runInForegroundService(context);
        }
    }

    /**
     * Runs the SDK as a background service.
     * @param context app context
     */
    abstract void runInBackgroundService(Context context);

    /**
     * Runs the SDK as a foreground service.
     * @param context app context
     */
    abstract void runInForegroundService(Context context);

    /**
     * Stops the background service associated with this ServiceController object.
     * @param context app context
     */
    abstract void stopBackgroundService(Context context);

    /**
     * Stops the foreground service associated with this ServiceController object.
     * @param context app context
     */
    abstract void stopForegroundService(Context context);
}
