/*
 * Keeps an in-memory cache of online POIs near the driver and refreshes it from the server no more
 * than once per five minutes, unless the position has moved at least 17 km. getOnlinePois chooses
 * between serving the cache and starting a background fetch; the fetch thread replaces the list
 * and records when and where it asked. getFilteredOnlinePois hands out the cached items whose type
 * is enabled in settings. The cache, the last request time and position, and the in-progress flag
 * are shared between callers and the fetch thread.
 */
package com.talvofen.speedcam.controller;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.listener.AppSettings;
import com.talvofen.speedcam.nework.OnlinePoiConnection;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.MapUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OnlinePoiController {

    private static final String TAG = "OnlinePoiController";
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long REQUEST_ONLINE_POI_LIMIT_MS = 5 * 60 * 1000;  // min 5 minutes
    /**
     * Distance in meters from the last request position at or beyond which the time limit no
     * longer keeps the cache in use.
     */
    private static final float MIN_DISTANCE_TO_TRIG_NEW_REQUEST_TO_SERVER_METERS = 17000;
    /**
     * Replaced by getInstance on every later call with the context passed last.
     */
    private Context mAppContext;
    private static OnlinePoiController sInstance;

    /**
     * Written by the fetch thread whether or not the server returned data, so a failed fetch still
     * delays the next attempt.
     */
    private long mLastRequestToServerTime;
    /**
     * Null until a fetch thread finishes, and again after resetCache; while null the time and
     * distance check is skipped and a fetch starts.
     */
    private LatLng mLastLatLng;
    // Online Poi cache
    private List<OnlinePoi> mListOnlinePoi = Collections.synchronizedList(new ArrayList<>());
    /**
     * While this is true, getOnlinePois serves the cache instead of starting another request.
     * getOnlinePois sets it before starting the fetch thread, which clears it, and resetCache
     * clears it too.
     */
    volatile boolean onlineRequestThreadWorking = false;

    public OnlinePoiController(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Builds a new list under the cache lock, so callers may keep or change it without touching
     * the cache. A POI is kept when its mType equals one of the allowed types from settings; with
     * no allowed types the result is empty without scanning.
     */
    private List<OnlinePoi> getFilteredOnlinePois() {
        synchronized (mListOnlinePoi) {
            Integer[] allowedPoiTypes = AppUtils.getAllowedOnlinePoiTypesFromSettings(mAppContext);
            if (allowedPoiTypes.length == 0) {
                Log.d(TAG, "getFilteredOnlinePois ALL ONLINE POIS ARE DISABLED");
                return new ArrayList<>();
            }

            List<OnlinePoi> filteredList = new ArrayList<>();

            for (OnlinePoi onlinePoi : mListOnlinePoi) {
                for (Integer allowedPoiType : allowedPoiTypes) {
                    if (onlinePoi.mType == allowedPoiType) {
                        filteredList.add(onlinePoi);
                    }
                }
            }
            Log.d(TAG, "getFilteredOnlinePois result.size:" + filteredList.size());
            return filteredList;
        }
    }

    /**
     * Creates the shared instance on the first call; later calls keep the same cache and only swap
     * in the new context.
     */
    public static OnlinePoiController getInstance(Context appContext) {
        if (sInstance == null) {
            sInstance = new OnlinePoiController(appContext);
        } else {
            sInstance.mAppContext = appContext;
        }
        return sInstance;
    }

    // Find POI in cache
    public OnlinePoi findOnlinePoiById(long id) {
        Log.d(TAG, "findOnlinePoiById id: " + id);
        if (mListOnlinePoi == null || mListOnlinePoi.isEmpty()) {
            return null;
        }

        // The scan holds the list's own lock because iterating a synchronizedList has to be
        // guarded by hand.
        synchronized (mListOnlinePoi) {
            for (OnlinePoi poi : mListOnlinePoi) {
                if (poi.mId == id) {
                    Log.d(TAG, "findOnlinePoiById id: " + id + " FOUND!");
                    return poi;
                }
            }
        }

        return null;
    }

    // Returns list from cache or fresh data from server request
    public synchronized List<OnlinePoi> getOnlinePois(final double latitude, final double longitude) {

        boolean onlinePoiEnabled = SharedPreferences
                .isTypeOfSettingsEnabled(
                        mAppContext,
                        AppSettings.TypeOfSettings.ONLINE_HAZARDS);

        Log.d(TAG, "getOnlinePois onlinePoiEnabled:" + onlinePoiEnabled + " onlineRequestThreadWorking: " + onlineRequestThreadWorking);

        // Check first - If settings applied for online poi
        if (!onlinePoiEnabled) {
            // When online hazards are off in settings an empty list is returned and the cache is
            // left as it is.
            return new ArrayList<>();
        }

        // If it was more then 5 minutes or 17 km distance reached since our last request to server - make it again

        // Check if another thread already make it
        if (onlineRequestThreadWorking) {
            Log.d(TAG, "getOnlinePois case from cache");
            return getFilteredOnlinePois();
        }

        // Example: 10 km from the last request position and 200000 ms after it, both limits hold
        // and the cache is served; at 17000 m or more, or at 300000 ms or later, a new fetch
        // starts.
        if (mLastLatLng != null) {
            float distance = MapUtils.getDistanceBetweenMeters(
                    latitude,
                    longitude,
                    mLastLatLng.latitude,
                    mLastLatLng.longitude);

            boolean isFarAway = !(distance < MIN_DISTANCE_TO_TRIG_NEW_REQUEST_TO_SERVER_METERS);
            if (!isFarAway
                    && mLastRequestToServerTime > (System.currentTimeMillis() - REQUEST_ONLINE_POI_LIMIT_MS))
            {
                Log.d(TAG, "getOnlinePois case from cache");
                return getFilteredOnlinePois();
            }
        }

        // The fetch runs off the calling thread; a null result from the server leaves the previous
        // cache in place.
        Thread onlineRequestThread = new Thread(() -> {
            Log.d(TAG, "getOnlinePois thread run()");
            OnlinePoiConnection onlinePoiConnection = new OnlinePoiConnection();
            List<OnlinePoi> onlinePois = onlinePoiConnection
                    .getOnlinePois(mAppContext, latitude, longitude);

            Log.d(TAG, "getOnlinePois result from server size:" + (onlinePois == null ? "null" : onlinePois.size()));
            mLastRequestToServerTime = System.currentTimeMillis();
            mLastLatLng = new LatLng(latitude, longitude);

            if (onlinePois != null) {
                synchronized (mListOnlinePoi) {
                    mListOnlinePoi.clear();
                    mListOnlinePoi.addAll(onlinePois);
                }
            }
            onlineRequestThreadWorking = false;
        });

        // The flag is set before start so that calls arriving while the thread runs take the cache
        // branch above.
        onlineRequestThreadWorking = true;
        onlineRequestThread.start();
        // Returns the cache as it was before this fetch; the fresh items reach later calls once
        // the thread has replaced the list.
        return getFilteredOnlinePois();
    }

    public void removeFromCache(long id) {
        synchronized (mListOnlinePoi) {
            Iterator<OnlinePoi> it = mListOnlinePoi.iterator();

            while (it.hasNext()) {
                OnlinePoi onlinePoi = it.next();
                if (onlinePoi.mId == id) {
                    // Only the first item with such id is removed
                    it.remove();
                    Log.d(TAG, "removeFromCache removeResult: TRUE");
                    return;
                }
            }

            Log.d(TAG, "removeFromCache NOTHING TO REMOVE :(");
        }
    }

    public void resetCache() {
        Log.d(TAG, "resetCache");
        mLastLatLng = null;
        mLastRequestToServerTime = 0;
        mListOnlinePoi.clear();
        onlineRequestThreadWorking = false;
    }

    /**
     * Blocks the calling thread for the whole upload; on success the reset clears the last
     * position, so the next getOnlinePois call starts a new fetch.
     */
    public boolean sendOnlinePoiToServer(OnlinePoi onlinePoi) {
        Log.d(TAG, "sendOnlinePoiToServer");
        OnlinePoiConnection onlinePoiConnection = new OnlinePoiConnection();
        boolean result = onlinePoiConnection.addOnlinePoiToServer(onlinePoi, mAppContext);
        Log.d(TAG, "sendOnlinePoiToServer result:" + result);
        if (result) {
            // If poi was sent successfully to the server -> we should reset this cache
            resetCache();
        }
        return result;
    }
}
