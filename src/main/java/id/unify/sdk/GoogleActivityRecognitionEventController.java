/*
 * Links the client from a_2.a to GoogleActivityRecognitionEventService through a PendingIntent.
 * start hands the client's a a 5,000 ms interval and that PendingIntent, and stop hands a the
 * PendingIntent alone. The availability code is read once in the constructor; when it is not 0, no
 * client is made and start and stop return at once.
 */
package id.unify.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.e;
import com.google.android.gms.location.a_2;
import com.google.android.gms.location.c_2;

class GoogleActivityRecognitionEventController {

  private static String TAG = GoogleActivityRecognitionEventController.class.getSimpleName();
  private static int DETECTION_INTERVAL_IN_MILLISECONDS = 1000 * 5;  // 5 seconds

  private Context context;
  private c_2 activityRecognitionClient;
  // 0 means Google Play services are available.
  private int googlePlayServiceAvailability;

  private GoogleActivityRecognitionEventController(){}

  GoogleActivityRecognitionEventController(Context context) {
    this.context = context;
    this.googlePlayServiceAvailability = e.a().a(context);
    if (this.googlePlayServiceAvailability != 0) {
      UnifyIDLogger.safeLog(TAG, "Google play service is not available right now. No activity recognition data being queried.");
      return;
    }
    activityRecognitionClient = a_2.a(context);
  }

  void start() {
    if (this.googlePlayServiceAvailability != 0) {
      return;
    }
    activityRecognitionClient.a(DETECTION_INTERVAL_IN_MILLISECONDS, getPendingIntent());
  }

  void stop() {
    if (this.googlePlayServiceAvailability != 0) {
      return;
    }
    activityRecognitionClient.a(getPendingIntent());
  }

  /**
   * A new PendingIntent is requested on each call. The same component, request code 0 and Intent
   * let Android match it to the one given in start, and FLAG_UPDATE_CURRENT keeps that existing
   * one while refreshing its extras.
   */
  private PendingIntent getPendingIntent() {
    Intent intent = new Intent(this.context, GoogleActivityRecognitionEventService.class);
    return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
