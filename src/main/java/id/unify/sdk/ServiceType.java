package id.unify.sdk;

/** How the SDK's collection runs: as a background service or as a foreground one with a notification. */
public enum ServiceType {
    BACKGROUND,
    FOREGROUND
}
