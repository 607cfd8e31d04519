package id.unify.sdk;

import android.content.Context;
import android.content.Intent;

/** Before API 26 both kinds of service are plain started services. */
class PreOreoServiceController extends ServiceController {
    @Override
    void runInBackgroundService(Context context) {
        context.startService(new Intent(context, BackgroundService.class));
    }

    @Override
    void runInForegroundService(Context context) {
        context.startService(new Intent(context, ForegroundService.class));
    }

    @Override
    void stopBackgroundService(Context context) {
        context.stopService(new Intent(context, BackgroundService.class));
    }

    @Override
    void stopForegroundService(Context context) {
        context.stopService(new Intent(context, ForegroundService.class));
    }
}
