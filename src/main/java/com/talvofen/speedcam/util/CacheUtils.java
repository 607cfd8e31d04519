package com.talvofen.speedcam.util;

/**
 * In-memory limits on how often lists are fetched from the server again.
 */
public class CacheUtils {

    /** The country list is fetched at most once a minute. */
    private static final long COUNTRIES_MIN_INTERVAL_MS = 60 * 1000L;

    private static long sLastCountriesLoad;

    /** True, and the time is noted, when the countries have not been fetched for a minute. */
    public static synchronized boolean canLoadCountries() {
        long now = System.currentTimeMillis();
        if (sLastCountriesLoad == 0 || now - sLastCountriesLoad >= COUNTRIES_MIN_INTERVAL_MS) {
            sLastCountriesLoad = now;
            return true;
        }
        return false;
    }
}
