/*
 * Starts and stops Google Play activity recognition updates, which are delivered to
 * GoogleActivityRecognitionEventService through a PendingIntent. The constructor checks Play
 * services availability once and stores the result. start and stop both read that stored value, so
 * if services were unavailable at construction they do nothing and the client is never created.
 */
package id.unify.sdk.google_activity_recognition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;

import id.unify.sdk.GoogleActivityRecognitionEventService;

public class GoogleActivityRecognitionEventController {

    private static String TAG = GoogleActivityRecognitionEventController.class.getSimpleName();
    private ActivityRecognitionClient activityRecognitionClient;
    private Context context;
    private int googlePlayServiceAvailability;

    private GoogleActivityRecognitionEventController() {
        // this constructor is intentionally private
    }

    public GoogleActivityRecognitionEventController(Context context) {
        this.context = context;
        // Availability is checked only here, so if Play services become available later this
        // instance still stays inactive.
        googlePlayServiceAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (googlePlayServiceAvailability != ConnectionResult.SUCCESS) {
            Log.d(TAG, "Google play service is not available right now. No activity recognition data being queried.");
            return;
        }
        this.activityRecognitionClient = ActivityRecognition.getClient(context);
    }

    public void start(int detectionIntervalMillis) {
        if (googlePlayServiceAvailability != ConnectionResult.SUCCESS) {
            return;
        }
        activityRecognitionClient.requestActivityUpdates(detectionIntervalMillis, getPendingIntent());
    }

    public void stop() {
        if (googlePlayServiceAvailability != ConnectionResult.SUCCESS) {
            return;
        }
        activityRecognitionClient.removeActivityUpdates(getPendingIntent());
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(context, GoogleActivityRecognitionEventService.class);
        // Using request code 0 and the same service Intent each time makes start and stop resolve
        // to matching PendingIntents, so stop removes the updates that start registered.
        // FLAG_MUTABLE lets the system add the recognition result to the intent.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }


}
