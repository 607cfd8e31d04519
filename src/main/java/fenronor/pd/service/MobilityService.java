package fenronor.pd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import fenronor.pd.service.destination.DestinationCalc;
import fenronor.pd.service.destination.DestinationHistogram;
import fenronor.pd.service.persistency.DestinationPersistency;
import fenronor.pd.service.poi.POI;
import fenronor.pd.service.poi.PoiManager;

import java.sql.Timestamp;

/**
 * The parking detection service: follows the location, takes a drive as started when the speed
 * passes DRIVE_SPEED and as ended in a parking when the location then stays within STOP_RADIUS
 * for STOP_TIME. A parking is kept in the parking history (ParkingDB) and the destination history,
 * and broadcast to the host app as PARKING_EVENT; the next drive is broadcast as DEPART_EVENT.
 * The parking place is also checked against the stored POIs (PoiManager).
 */
public class MobilityService extends Service implements LocationListener, PoiManager.Callback {
    private static final String TAG = "MobilityService";

    public static final String PARKING_ACTION = "fenronor.pd.service.intent.PARKING_EVENT";
    public static final String DEPART_ACTION = "fenronor.pd.service.intent.DEPART_EVENT";

    /** 20 km/h, in metres per second. */
    static final float DRIVE_SPEED = 5.5f;
    static final float STOP_RADIUS = 50f;
    static final long STOP_TIME = 3 * 60 * 1000L;

    public static Context myContext;
    /** The POI the last parking was detected in, or null. */
    public static volatile POI parkingPoi;

    private ParkingDB parkingDB;
    private PoiManager poiManager;
    private Location lastLocation;
    private boolean driving;
    private boolean parked;
    private long driveStartTime;
    private float driveDistance;
    private Location stopAnchor;

    public static void start(Context context) {
        context.startService(new Intent(context, MobilityService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MobilityService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = getApplicationContext();
        parkingDB = new ParkingDB(myContext);
        poiManager = new PoiManager(myContext, this);
        poiManager.init();
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission, parking detection stops");
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        poiManager.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!driving) {
            if (location.getSpeed() >= DRIVE_SPEED) {
                if (parked) {
                    depart();
                }
                driving = true;
                driveStartTime = location.getTime();
                driveDistance = 0;
                stopAnchor = location;
            }
        } else {
            driveDistance += lastLocation.distanceTo(location);
            if (stopAnchor.distanceTo(location) > STOP_RADIUS) {
                stopAnchor = location;
            } else if (location.getTime() - stopAnchor.getTime() >= STOP_TIME) {
                park(stopAnchor);
            }
        }
        lastLocation = location;
    }

    private void park(Location spot) {
        driving = false;
        parked = true;
        parkingDB.enterParking((float) spot.getLatitude(), (float) spot.getLongitude());
        addToDestinationHistory(spot);
        poiManager.onNewLocation(spot, 0);

        Intent intent = new Intent(PARKING_ACTION).setPackage(getPackageName());
        intent.putExtra("Lat", spot.getLatitude());
        intent.putExtra("Long", spot.getLongitude());
        intent.putExtra("Accuracy", spot.getAccuracy());
        intent.putExtra("Duration", spot.getTime() - driveStartTime);
        intent.putExtra("DriveDistance", (long) driveDistance);
        sendBroadcast(intent);
    }

    private void depart() {
        parked = false;
        parkingDB.exitParking();
        sendBroadcast(new Intent(DEPART_ACTION).setPackage(getPackageName()));
    }

    /**
     * The first parking starts the local destination history; later ones join it through
     * DestinationCalc, which clusters them with the nearest known destination.
     */
    private void addToDestinationHistory(Location spot) {
        Timestamp time = new Timestamp(spot.getTime());
        DestinationPersistency persistency = DestinationPersistency.getInstance(this);
        if (persistency.isEmpty()) {
            DestinationHistogram h = new DestinationHistogram(spot.getLatitude(), spot.getLongitude(), time);
            persistency.addDestinationHistogram(h.getLat(), h.getLon(), h.getParkingHistogram(), time);
        } else {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            DestinationCalc.getInstance(deviceId, this).addParkingEvent((int) (spot.getLatitude() * 1e6),
                    (int) (spot.getLongitude() * 1e6), time, this);
        }
    }

    @Override
    public void onNewPoi(POI detected, float detectionScore) {
        Log.d(TAG, "parking POI " + detected + " score " + detectionScore);
        parkingPoi = detected;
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
}
