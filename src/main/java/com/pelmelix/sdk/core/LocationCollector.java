package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.pelmelix.sdk.vo.LocationEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the SDK gets its locations: the platform's last known fixes, the updates of
 * {@link LocationHelper} and single network fixes it asks for. New locations are buffered and
 * written to location_tbl by {@link #saveLocationSamples}.
 */
public class LocationCollector {
    public static final long SIGNIFICANTLY_NEWER = 2 * 60 * 1000;

    public static LocationCollector instance;
    public static AppLogger logger = AppLogger.getMainLogger();

    /** The best location seen so far, and the ones not yet written to the database. */
    public LocationEx latest;
    public final List<LocationEx> pending = new ArrayList<>();
    public long lastSavedTime;

    public static synchronized LocationCollector getInstance() {
        if (instance == null) {
            instance = new LocationCollector();
        }
        return instance;
    }

    public static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isGpsEnabled(Context context) {
        LocationManager manager = locationManager(context);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The best of the last known locations of all providers, or null without permission or fix.
     */
    @SuppressLint("MissingPermission")
    public LocationEx collectLastKnownLocation(Context context) {
        LocationManager manager = locationManager(context);
        if (manager == null || !PermissionChecker.hasCoarseLocation(context)) {
            return null;
        }
        LocationEx best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    best = chooseBetterLocation(new LocationEx(location, "lastKnown"), best);
                }
            }
        } catch (SecurityException e) {
            logger.warn("LocationCollector", "No permission for last known location", e.getMessage());
        }
        return best;
    }

    /**
     * The better of two locations: a much newer one wins, otherwise the more accurate, then the
     * newer. Either may be null.
     */
    public LocationEx chooseBetterLocation(LocationEx candidate, LocationEx current) {
        if (candidate == null) {
            return current;
        }
        if (current == null) {
            return candidate;
        }
        long timeDelta = candidate.getTime() - current.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER) {
            return candidate;
        }
        if (timeDelta < -SIGNIFICANTLY_NEWER) {
            return current;
        }
        float accuracyDelta = candidate.getAccuracy() - current.getAccuracy();
        if (accuracyDelta < 0 || (accuracyDelta == 0 && timeDelta > 0)) {
            return candidate;
        }
        return current;
    }

    /** Called with each location update: keeps the better one and queues it for saving. */
    public void onLocation(Context context, Location location, String source) {
        if (location != null) {
            saveLocation(context, new LocationEx(location, source), 1);
        }
    }

    /**
     * Queues a location for the database unless one with the same time was queued already. The
     * source number says who found it (1 updates, 2 the signal monitor, 3 a forced fix).
     */
    public synchronized void saveLocation(Context context, LocationEx location, int source) {
        if (location == null) {
            return;
        }
        latest = chooseBetterLocation(location, latest);
        if (location.getTime() <= lastSavedTime) {
            return;
        }
        for (LocationEx queued : pending) {
            if (queued.getTime() == location.getTime()) {
                return;
            }
        }
        pending.add(location);
    }

    /**
     * Writes the queued locations to the database; returns the row id of the last one written
     * (0 when none).
     */
    public synchronized int saveLocationSamples() {
        if (pending.isEmpty()) {
            return 0;
        }
        LocationStore store = new LocationStore(DatabaseHelper2.getInstance());
        long lastId = 0;
        for (LocationEx location : pending) {
            long id = store.insertLocation(location);
            if (id > 0) {
                lastId = id;
                lastSavedTime = Math.max(lastSavedTime, location.getTime());
            }
        }
        pending.clear();
        return (int) lastId;
    }

    /** The locations collected and not yet written to the database. */
    public synchronized List<LocationEx> getLocations() {
        return new ArrayList<>(pending);
    }

    /** The better of the last location seen and the platform's last known one. */
    public LocationEx getBestLocation(Context context) {
        LocationEx known = collectLastKnownLocation(context);
        synchronized (this) {
            latest = chooseBetterLocation(known, latest);
            return latest;
        }
    }

    /** Asks the network provider for one fresh fix, which is queued when it arrives. */
    @SuppressLint("MissingPermission")
    public void forceNetworkLocationCollection(final Context context) {
        LocationManager manager = locationManager(context);
        if (manager == null || !PermissionChecker.hasCoarseLocation(context)
                || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                manager.getCurrentLocation(LocationManager.NETWORK_PROVIDER, null, context.getMainExecutor(),
                        location -> onLocation(context, location, "network"));
            }
        } catch (SecurityException e) {
            logger.warn("LocationCollector", "No permission for a network fix", e.getMessage());
        }
    }
}
