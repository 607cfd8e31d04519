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
}
