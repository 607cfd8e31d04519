package id.unify.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * From API 26 the SDK's background work runs as jobs of BackgroundService, which end when their
 * work is done; this receiver, woken by an inexact repeating alarm, queues the job again so that the
 * service is brought back if the system took it down. Registered in the manifest.
 */
public class PeriodicTaskIntentReceiver extends BroadcastReceiver {
    static final String ACTION = "id.unify.sdk.intent.action.PERIODIC_TASK";
    private static final long PERIOD_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, PeriodicTaskIntentReceiver.class).setAction(ACTION);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void startReceive(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + PERIOD_MS, PERIOD_MS, alarmIntent(context));
        }
    }

    void stopReceive(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(alarmIntent(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION.equals(intent.getAction())) {
            BackgroundService.enqueueWork(context, new Intent());
        }
    }
}
