package id.unify.sdk.common;

/** Values shared across the SDK. */
public final class Constants {
    /**
     * Added to Unix-epoch microseconds to give microseconds since the Cocoa reference date
     * (2001-01-01T00:00:00Z), the time base that UnifyID's iOS and Android data share.
     */
    public static final long COCOA_TIMESTAMP_OFFSET = -978307200L * 1000000L;

    private Constants() {
    }
}
