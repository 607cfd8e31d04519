package fenronor.pd.service.persistency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fenronor.pd.service.destination.DestinationHistogram;
import fenronor.pd.service.util.Point;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The local store of parking destinations: one row per destination with its hour-of-week
 * histogram, its latest parking time and its address; one shared instance.
 */
public class DestinationPersistency extends SQLiteOpenHelper {
    private static final String DB_NAME = "fenronor_destinations.db";
    private static final String TABLE = "destinations";

    private static DestinationPersistency instance = null;

    public static synchronized DestinationPersistency getInstance(Context context) {
        if (instance == null)
            instance = new DestinationPersistency(context.getApplicationContext());
        return instance;
    }

    private DestinationPersistency(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (lat REAL NOT NULL, lon REAL NOT NULL, histogram TEXT NOT NULL,"
                + " recent INTEGER, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isEmpty() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return !c.moveToFirst() || c.getLong(0) == 0;
        }
    }

    public void addDestinationHistogram(double lat, double lon, int[] histogram, Timestamp recentParkingEvent) {
        ContentValues values = new ContentValues();
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("histogram", serialize(histogram));
        values.put("recent", recentParkingEvent == null ? null : recentParkingEvent.getTime());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateDestinationHistogram(double lat, double lon, int[] histogram, Timestamp recentParkingEvent) {
        ContentValues values = new ContentValues();
        values.put("histogram", serialize(histogram));
        values.put("recent", recentParkingEvent == null ? null : recentParkingEvent.getTime());
        getWritableDatabase().update(TABLE, values, "lat = ? AND lon = ?",
                new String[]{String.valueOf(lat), String.valueOf(lon)});
    }

    public void updateDestinationHistogramAddress(double lat, double lon, String address) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        getWritableDatabase().update(TABLE, values, "lat = ? AND lon = ?",
                new String[]{String.valueOf(lat), String.valueOf(lon)});
    }

    public DestinationHistogram getDestinationHistogramFor(double lat, double lon) {
        List<DestinationHistogram> found = query("lat = ? AND lon = ?",
                new String[]{String.valueOf(lat), String.valueOf(lon)});
        return found.isEmpty() ? null : found.get(0);
    }

    public List<Point> getParkingSpots() {
        List<Point> spots = new ArrayList<Point>();
        for (DestinationHistogram h : query(null, null)) {
            spots.add(new Point(h.getLat(), h.getLon()));
        }
        return spots;
    }

    /** A new list on every call, so callers may sort it in place. */
    public List<DestinationHistogram> getDestinationHistogramAll() {
        return query(null, null);
    }

    /** The destinations parked at on week days (Sunday to Thursday, days 0 to 4). */
    public List<DestinationHistogram> getDestinationHistogramWeekDays() {
        List<DestinationHistogram> weekDays = new ArrayList<DestinationHistogram>();
        for (DestinationHistogram h : query(null, null)) {
            if (h.histogramWeekDaySum(0, 23) > 0) {
                weekDays.add(h);
            }
        }
        return weekDays;
    }

    private List<DestinationHistogram> query(String selection, String[] args) {
        List<DestinationHistogram> result = new ArrayList<DestinationHistogram>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"lat", "lon", "histogram", "recent", "address"},
                selection, args, null, null, null)) {
            while (c.moveToNext()) {
                Timestamp recent = c.isNull(3) ? null : new Timestamp(c.getLong(3));
                result.add(new DestinationHistogram(c.getDouble(0), c.getDouble(1), parse(c.getString(2)), recent,
                        c.getString(4)));
            }
        }
        return result;
    }

    private static String serialize(int[] histogram) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < histogram.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(histogram[i]);
        }
        return sb.toString();
    }

    private static int[] parse(String s) {
        int[] histogram = new int[24 * 7];
        String[] items = s.split(",");
        for (int i = 0; i < items.length && i < histogram.length; i++) {
            histogram[i] = Integer.parseInt(items[i]);
        }
        return histogram;
    }
}
