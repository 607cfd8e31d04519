/*
 * Receives activity-recognition results on an IntentService worker thread, logs the most probable
 * activity, and rebroadcasts the result as an Intent with action
 * ACTIVITY_RECOGNITION_INTENT_ACTION. Receivers read a long extra named time, plus one int
 * confidence extra per probable activity, keyed by the name activityTypeToString gives.
 */
package id.unify.sdk;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import id.unify.sdk.common.Logger;

import java.util.Locale;

public class GoogleActivityRecognitionEventService extends IntentService {

  static String ACTIVITY_RECOGNITION_INTENT_ACTION = "id.unify.ACTIVITY_RECOGNITION_INTENT_ACTION";

  private static String TAG = GoogleActivityRecognitionEventService.class.getSimpleName();

  public GoogleActivityRecognitionEventService() {
    super("GoogleActivityRecognitionEventService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Intents without an activity result are ignored.
    if (!ActivityRecognitionResult.hasResult(intent)) {
      return;
    }
    ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
    Logger.safeLog(TAG, String.format(Locale.getDefault(),
        "Current activity: %s, confidence: %d, at time: %d",
        activityTypeToString(result.getMostProbableActivity().getType()), result.getMostProbableActivity().getConfidence(), result.getTime()));
    sendBroadcast((makeActivityRecognitionEventIntent(result)));
  }

  private Intent makeActivityRecognitionEventIntent(ActivityRecognitionResult activityRecognitionResult) {
    Intent activityRecognitionEventIntent = new Intent(ACTIVITY_RECOGNITION_INTENT_ACTION);
    activityRecognitionEventIntent.putExtra("time", activityRecognitionResult.getTime());
    for (DetectedActivity activity : activityRecognitionResult.getProbableActivities()) {
      // Codes that map to the same name, such as 4 and any code not in the switch, share one extra
      // key, so the later activity in the list overwrites the earlier confidence.
      activityRecognitionEventIntent.putExtra(activityTypeToString(activity.getType()), activity.getConfidence());
    }
    return activityRecognitionEventIntent;
  }

  private String activityTypeToString(int activityType) {
    switch (activityType) {
      case 0:
        return "IN_VEHICLE";
      case 1:
        return "ON_BICYCLE";
      case 2:
        return "ON_FOOT";
      case 3:
        return "STILL";
      case 4:
        return "UNKNOWN";
      case 5:
        return "TILTING";
      case 7:
        return "WALKING";
      case 8:
        return "RUNNING";
    }
    return "UNKNOWN";
  }
}
