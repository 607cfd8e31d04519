package fenronor.pd.service.poi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The POIs around the place of the last update, kept on the device; load() reads them into memory.
 */
public class PoiDB extends SQLiteOpenHelper {
    private static final String TABLE = "pois";
    private static final String META = "poi_update";

    private final ArrayList<POI> data = new ArrayList<POI>();
    private Location lastUpdatePoint = null;
    private boolean initialized = false;

    public PoiDB(Context context) {
        super(context.getApplicationContext(), "fenronor_pois.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, poi BLOB NOT NULL)");
        db.execSQL("CREATE TABLE " + META + " (lat REAL NOT NULL, lon REAL NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void load() {
        data.clear();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.query(TABLE, new String[]{"poi"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                data.add(fromBytes(c.getBlob(0)));
            }
        }
        try (Cursor c = db.query(META, new String[]{"lat", "lon", "time"}, null, null, null, null, null)) {
            if (c.moveToFirst()) {
                lastUpdatePoint = new Location("poi");
                lastUpdatePoint.setLatitude(c.getDouble(0));
                lastUpdatePoint.setLongitude(c.getDouble(1));
                lastUpdatePoint.setTime(c.getLong(2));
            }
        }
        initialized = true;
    }

    /** Replaces the stored POIs by those fetched around location. */
    public synchronized void update(Location location, List<POI> pois) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            for (POI poi : pois) {
                ContentValues values = new ContentValues();
                values.put("id", poi.getId());
                values.put("poi", toBytes(poi));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.delete(META, null, null);
            ContentValues point = new ContentValues();
            point.put("lat", location.getLatitude());
            point.put("lon", location.getLongitude());
            point.put("time", location.getTime());
            db.insert(META, null, point);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        data.clear();
        data.addAll(pois);
        lastUpdatePoint = new Location(location);
        initialized = true;
    }

    public synchronized ArrayList<POI> getData() {
        return new ArrayList<POI>(data);
    }

    public synchronized Location getLastUpdatePoint() {
        return lastUpdatePoint;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    private static byte[] toBytes(POI poi) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ObjectOutputStream oos = new ObjectOutputStream(out)) {
                oos.writeObject(poi);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static POI fromBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (POI) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
