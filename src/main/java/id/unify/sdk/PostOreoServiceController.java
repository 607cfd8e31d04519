package id.unify.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * From API 26: the background service runs as jobs of BackgroundService (kept alive by
 * PeriodicTaskIntentReceiver), the foreground one is started as a foreground service.
 */
class PostOreoServiceController extends ServiceController {
    private final PeriodicTaskIntentReceiver periodicTaskIntentReceiver = new PeriodicTaskIntentReceiver();

    PostOreoServiceController(Context context) {
    }

    @Override
    void runInBackgroundService(Context context) {
        BackgroundService.enqueueWork(context, new Intent());
    }

    @Override
    void runInForegroundService(Context context) {
        context.startForegroundService(new Intent(context, ForegroundService.class));
    }

    @Override
    void stopBackgroundService(Context context) {
        periodicTaskIntentReceiver.stopReceive(context);
        context.stopService(new Intent(context, BackgroundService.class));
    }

    @Override
    void stopForegroundService(Context context) {
        context.stopService(new Intent(context, ForegroundService.class));
    }
}
