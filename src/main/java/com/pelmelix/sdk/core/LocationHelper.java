package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location updates while the SDK collects: every enabled provider (GPS and network) reports at
 * most once a minute to the {@link LocationCollector}, and the signal monitor builds the
 * subscribers' signal records against the new location; the location listeners are told as well.
 */
public class LocationHelper {
    public static final long MIN_TIME_MS = 60000;
    public static final float MIN_DISTANCE_M = 50;

    public static LocationListener listener;

    public static void startLocationUpdatesAsync(final Context context) {
        final Context appContext = context.getApplicationContext();
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startLocationUpdates(appContext);
            }
        });
    }

    @SuppressLint("MissingPermission")
    public static synchronized void startLocationUpdates(final Context context) {
        LocationManager manager = LocationCollector.locationManager(context);
        if (manager == null || listener != null || !PermissionChecker.hasCoarseLocation(context)) {
            return;
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationCollector.getInstance().onLocation(context, location, location.getProvider());
                NetworkMonitoringController.getInstance(context).storeLocationForAllSubscribers();
                try {
                    M2SdkController.requireInstance().dispatchStatusEvent(1, new LocationSample(location));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        boolean registered = false;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)
                        && (PermissionChecker.hasFineLocation(context) || !provider.equals(LocationManager.GPS_PROVIDER))) {
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
                    registered = true;
                }
            }
        } catch (SecurityException e) {
            AppLogger.getMainLogger().warn("LocationHelper", "No permission for location updates", e.getMessage());
        }
        // with nothing registered a later start tries again
        if (!registered) {
            listener = null;
        }
    }

    public static synchronized void stopLocationUpdates(Context context) {
        LocationManager manager = LocationCollector.locationManager(context);
        if (manager != null && listener != null) {
            manager.removeUpdates(listener);
        }
        listener = null;
    }
}
