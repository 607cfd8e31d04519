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
}
