package id.unify.sdk.common;

/** Names of the triggers that the SDK's core listens to. */
public enum Identifier {
    STEP_DETECTION_TRIGGER,
    ON_LOCK_SCREEN_TRIGGER,
    EVENT_DETECTED_TRIGGER
}
