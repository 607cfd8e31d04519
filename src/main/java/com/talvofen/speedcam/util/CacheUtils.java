package com.talvofen.speedcam.util;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.talvofen.speedcam.export.leaderboard.LBResponse;

import java.util.concurrent.TimeUnit;

/**
 * In-memory caches of server answers, shared by the whole process.
 */
public class CacheUtils {

    /**
     * Leaderboard pages, keyed by type/from/portion. A page is kept for a few minutes; signing
     * out clears them all, because the "my" pages belong to the user who was signed in.
     */
    public static class LBCache {
        private static final Cache<String, LBResponse> lbCache = CacheBuilder.newBuilder()
                .expireAfterWrite(10, TimeUnit.MINUTES)
                .maximumSize(50)
                .build();

        public static Cache<String, LBResponse> getLbCache() {
            return lbCache;
        }
    }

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
