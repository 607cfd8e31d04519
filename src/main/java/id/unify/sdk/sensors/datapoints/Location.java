package id.unify.sdk.sensors.datapoints;

import id.unify.sdk.common.CsvSerializer;
import id.unify.sdk.common.Utilities;

/** A location fix; values the fix lacks are null. */
public class Location extends DataPoint {
    public final double latitude;
    public final double longitude;
    public final Double altitude;
    public final Float horizontalAccuracy;
    public final Float verticalAccuracy;
    public final Float speed;
    public final Float bearing;
    public final Integer floor;
    public final Integer satelliteCount;

    public Location(long timestampMicros, double latitude, double longitude, Double altitude,
                    Float horizontalAccuracy, Float verticalAccuracy, Float speed, Float bearing,
                    Integer floor, Integer satelliteCount) {
        super(timestampMicros);
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
        this.speed = speed;
        this.bearing = bearing;
        this.floor = floor;
        this.satelliteCount = satelliteCount;
    }

    public Location(android.location.Location location) {
        this(Utilities.transformTimestamp(location.getElapsedRealtimeNanos()),
                location.getLatitude(), location.getLongitude(),
                location.hasAltitude() ? location.getAltitude() : null,
                location.hasAccuracy() ? location.getAccuracy() : null,
                location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : null,
                location.hasSpeed() ? location.getSpeed() : null,
                location.hasBearing() ? location.getBearing() : null,
                null,
                location.getExtras() != null && location.getExtras().containsKey("satellites")
                        ? location.getExtras().getInt("satellites") : null);
    }

    @Override
    public String getCsvHeader() {
        return CsvSerializer.serialize("timestamp", "latitude", "longitude", "altitude", "horizontal_accuracy",
                "vertical_accuracy", "speed", "bearing", "floor", "satellite_count");
    }

    @Override
    public String toCsvLine() {
        return CsvSerializer.serialize(timestampMicros, latitude, longitude, altitude, horizontalAccuracy,
                verticalAccuracy, speed, bearing, floor, satelliteCount);
    }
}
