package com.pelmelix.sdk.core;

import java.util.TimeZone;

public class TimeProvider {
    /**
     * Returns the short daylight-time zone name, or an empty string if the lookup throws
     * AssertionError.
     */
    public static String getTimeZoneName() {
        String timeZoneName = "";
        try {
            timeZoneName = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT);
        } catch (AssertionError exception) {
            // fall back to an empty name
        }
        return timeZoneName;
    }

    /**
     * The device's local wall-clock time, as the user sees it.
     */
    public static String getClockTime() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }
}
