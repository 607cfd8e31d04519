/*
 * Creates the step detection, lock screen and screen glowing triggers and keeps only those whose
 * isAvailable check passes, keyed by Identifier. getTrigger therefore returns null for a trigger
 * the device does not support. terminate stops every kept trigger but does not clear the map.
 */
package id.unify.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class UnifyIDTriggerManager {
  private static final String TAG = UnifyIDTriggerManager.class.getName();

  private Map<Identifier, UnifyIDTrigger> triggerMap;

  UnifyIDTriggerManager(Context appContext) {
    triggerMap = new HashMap<>();

    StepDetectionTrigger stepDetectionTrigger = new StepDetectionTrigger(appContext);
    if (stepDetectionTrigger.isAvailable()) {
      triggerMap.put(Identifier.STEP_DETECTION_TRIGGER, stepDetectionTrigger);
    }

    OnLockScreenOnlyTrigger onLockScreenOnlyTrigger = new OnLockScreenOnlyTrigger(appContext);
    if (onLockScreenOnlyTrigger.isAvailable()) {
      triggerMap.put(Identifier.ON_LOCK_SCREEN_TRIGGER, onLockScreenOnlyTrigger);
    }

    ScreenIsGlowingTrigger screenIsGlowingTrigger = new ScreenIsGlowingTrigger(appContext);
    if (screenIsGlowingTrigger.isAvailable()) {
      triggerMap.put(Identifier.SCREEN_GLOWING_TRIGGER, screenIsGlowingTrigger);
    }
  }

  UnifyIDTrigger getTrigger(Identifier triggerId) {
    return triggerMap.get(triggerId);
  }

  void terminate() {
    if (triggerMap == null) {
      return;
    }
    for (UnifyIDTrigger trigger : triggerMap.values()) {
      trigger.terminate();
    }
  }
}
