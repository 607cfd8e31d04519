/*
 * Converts between database rows and the app's POI, country, editing, deletion, rating, history
 * and pending-POI objects, building ContentValues for writes and objects from Cursor rows. Most
 * writers have a matching reader that uses the same column names and encodings, such as enum names
 * stored as text and booleans as 1 or 0. It also supplies spherical distance math: POI rows store
 * the sines and cosines of their coordinates, and buildDistanceQuery combines them with a query
 * point into an SQL expression that is compared with a threshold from convertKmToPartialDistance.
 */
package com.talvofen.speedcam.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.entity.HistoryItem;
import com.talvofen.speedcam.entity.PendingPoi;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.POIDelete;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.export.POIRating;

import java.util.ArrayList;
import java.util.List;

public class QueryHelper {

    private static final String TAG = "QueryHelper";

    /** SQL expression for the cosine of the angular distance to the given point. */
    public static String buildDistanceQuery(double lat, double lon){
        // Uses cos d = cos(lat1)cos(lat2)cos(lon1-lon2) + sin(lat1)sin(lat2), expanding
        // cos(lon1-lon2) into the stored coslng and sinlng columns so SQL needs only
        // multiplication and addition. A larger result means a nearer point. E.g. for the point
        // 0,0 it yields "(1.0*coslat*(coslng*1.0+sinlng*0.0)+0.0*sinlat)", which is 1 for a row at
        // 0,0 and 0 for a row at latitude 0, longitude 90.
        double cosy = Math.cos(deg2rad(lat));
        double siny = Math.sin(deg2rad(lat));
        double coss = Math.cos(deg2rad(lon));
        double sins = Math.sin(deg2rad(lon));
        return "(" + cosy + "*coslat*(coslng*" + coss + "+sinlng*" + sins + ")+" + siny + "*sinlat)";
    }


    /** 6371.0 is the Earth radius in km. */
    public static double convertKmToPartialDistance(double km) {
        // Turns a radius into the same cosine scale as buildDistanceQuery: the arc divided by the
        // radius gives the central angle in radians, so rows whose expression is greater than this
        // value lie within km. E.g. 10 km gives cos(10/6371), about 0.9999988, and a larger radius
        // gives a smaller threshold.
        return Math.cos(km/6371.0);
    }

    public static ContentValues[] createContentValues(List<POI> pois, String countryCode){
        // Every POI is stored with isMyPoi false and a null local_id, in list order; an empty list
        // gives an empty array.
        List<ContentValues> valuesList = new ArrayList<ContentValues>();
        for(POI item:pois){
            ContentValues cv = createContentValuesForPOI(item, countryCode,false,null);
            valuesList.add(cv);
        }
        return valuesList.toArray(new ContentValues[]{});
    }

    public static ContentValues createContentValuesForPOI(POI item, String countryCode, boolean isMyPoi, String poiId){
        ContentValues cv = new ContentValues();
        cv.put("_id", item.mId);
        cv.put("country_code", countryCode);
        cv.put("latitude", item.mLat);
        cv.put("longitude", item.mLon);
        cv.put("type", item.mType);
        cv.put("speedlimit", item.mSpeedLimit);
        cv.put("dirtype", item.mDirType);
        cv.put("direction", item.mDirection);
        // Stores the sine and cosine of the coordinates in radians; buildDistanceQuery reads these
        // four columns, so they must be rewritten whenever latitude or longitude changes.
        cv.put("coslat", Math.cos(deg2rad(item.mLat)));
        cv.put("sinlat", Math.sin(deg2rad(item.mLat)));
        cv.put("coslng", Math.cos(deg2rad(item.mLon)));
        cv.put("sinlng", Math.sin(deg2rad(item.mLon)));
        cv.put("update_datetime", item.updateDateTime);
        cv.put("poi_karma", item.getRating());
        // Ownership is stored as 1 or 0 and read back by createPoiFromCursor as equal to 1.
        cv.put("is_my_poi", isMyPoi ? 1 : 0);
        cv.put("local_id", poiId);
        return cv;
    }

    public static POI createFullPOIFromCursor(Cursor cursor){
        // POI's constructor takes longitude before latitude. Unlike createPoiFromCursor, this
        // leaves ownership, local id and rating unset, so the cursor needs only the basic POI
        // columns. Each named column must still be in the projection, as getColumnIndex gives -1
        // for an absent one.
        POI rez = new POI(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("speedlimit")),
                cursor.getInt(cursor.getColumnIndex("dirtype")),
                cursor.getInt(cursor.getColumnIndex("direction")),
                cursor.getLong(cursor.getColumnIndex("update_datetime"))
        );
        return rez;
    }

    public static ContentValues createContentValuesForUpdateCountry(String version, int amount, CountryItem.Status status){
        ContentValues cv = new ContentValues();
        cv.put("version",version);
        cv.put("amount", amount);
        // The status enum is stored by name and read back with valueOf in
        // createUpdatesCountryFromCursor, so renaming a Status constant makes existing rows fail
        // to load.
        cv.put("status", status.name());
        return cv;
    }

    public static ContentValues createContentValuesForInsertNewCountry(String countryCode, String countryName, int server_amount, long dateTime){
        // A new country starts as NOT_UPDATED with both update times set to the same dateTime;
        // version and amount are not set here.
        ContentValues cv = new ContentValues();
        cv.put("country_code", countryCode);
        cv.put("country_name", countryName);
        cv.put("server_amount", server_amount);
        cv.put("status", CountryItem.Status.NOT_UPDATED.name());
        cv.put("update_datetime", dateTime);
        cv.put("server_update_datetime", dateTime);
        return cv;
    }

    public static CountryItem createUpdatesCountryFromCursor(Cursor cursor){
        CountryItem rez = new CountryItem(
           cursor.getString(cursor.getColumnIndex("country_code")),
           cursor.getString(cursor.getColumnIndex("country_name")),
           cursor.getString(cursor.getColumnIndex("version")),
           cursor.getInt(cursor.getColumnIndex("amount")),
           cursor.getInt(cursor.getColumnIndex("server_amount")),
           CountryItem.Status.valueOf(cursor.getString(cursor.getColumnIndex("status"))),
           cursor.getLong(cursor.getColumnIndex("update_datetime")),
           cursor.getLong(cursor.getColumnIndex("server_update_datetime"))
        );
        return rez;
    }

    public static POIEdit createPendingEditingPOIFromCursor(Cursor cursor){
        Log.d(TAG,"createPendingEditingPOIFromCursor");
        // The convert type is read back with valueOf on the stored name, the reverse of
        // createContentValuesForEditingPoiPending. Unlike POI, POIEdit takes latitude before
        // longitude. A NULL lines_bitmap becomes null, matching the writer, which leaves the
        // column out when the bitmap is null.
        POIEdit rez = new POIEdit(POIEdit.ConvertType.valueOf(cursor.getString(cursor.getColumnIndex("edit_convert_type"))),
                cursor.getLong(cursor.getColumnIndex("poi_id")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getInt(cursor.getColumnIndex("speedlimit")),
                cursor.getInt(cursor.getColumnIndex("dirtype")),
                cursor.getInt(cursor.getColumnIndex("direction")),
                cursor.isNull(cursor.getColumnIndex("lines_bitmap"))
                        ? null :cursor.getInt(cursor.getColumnIndex("lines_bitmap")),
                cursor.getLong(cursor.getColumnIndex("creatingTS")),
                cursor.getString(cursor.getColumnIndex("user_id")));
        return rez;
    }

    public static ContentValues createContentValuesForEditingPoiPending(POIEdit poiEdit, String userIdExternal){
        ContentValues cv = new ContentValues();
        cv.put("edit_convert_type", poiEdit.convertType.name());
        cv.put("poi_id", poiEdit.poi_id);
        cv.put("latitude", poiEdit.lat);
        cv.put("longitude", poiEdit.lon);
        cv.put("type", poiEdit.type);
        cv.put("speedlimit", poiEdit.speedLimit);
        cv.put("dirtype", poiEdit.dirType);
        cv.put("direction", poiEdit.direction);
        cv.put("user_id",userIdExternal);
        cv.put("creatingTS",poiEdit.creatingTS);
        if (poiEdit.linesBitMap != null) {
            cv.put("lines_bitmap", poiEdit.linesBitMap);
        }
        return cv;
    }

    public static ContentValues createContentValuesForEditedPOI(POIEdit poiEdit){
        // Only type, speed limit and direction fields are written, so coordinates and their stored
        // trigonometric columns stay as they were.
        ContentValues cv = new ContentValues();
        cv.put("type", poiEdit.type);
        cv.put("speedlimit", poiEdit.speedLimit);
        cv.put("dirtype", poiEdit.dirType);
        cv.put("direction", poiEdit.direction);
        return cv;
    }

    public static ContentValues createContentValuesForDeletePoiPending(long poiId, boolean isOnlinePoi, String userId, String explanation){
        ContentValues cv = new ContentValues();
        cv.put("poi_id", poiId);
        // Stored as 1 or 0; createPengingDeletingPOIFromCursor treats only 1 as online.
        cv.put("is_online_poi", isOnlinePoi ? 1 : 0 );
        cv.put("user_id",userId);
        cv.put("comment", explanation);
        return cv;
    }

    public static POIDelete createPengingDeletingPOIFromCursor(Cursor cursor){
        POIDelete rez = new POIDelete(cursor.getLong(cursor.getColumnIndex("poi_id")),
                cursor.getInt(cursor.getColumnIndex("is_online_poi"))==1,
                cursor.getString(cursor.getColumnIndex("user_id")),
                cursor.getString(cursor.getColumnIndex("comment")));
        return rez;
    }

    public static POIRating createPengingRatingPOIFromCursor(Cursor cursor){
        // Reads only poi_id and poi_karma, the two columns written by
        // createContentValuesForRatingPoiToServer.
        POIRating rez = new POIRating(cursor.getLong(cursor.getColumnIndex("poi_id")),
                cursor.getInt(cursor.getColumnIndex("poi_karma")));
        return rez;
    }

    public static ContentValues createContentValuesForRatingPoiToServer(long poiId, int poiKarma){
        ContentValues cv = new ContentValues();
        cv.put("poi_id", poiId);
        cv.put("poi_karma", poiKarma);
        return cv;
    }

    public static ContentValues createContentValuesForRatingHistory(long poiId, boolean isOnlinePoi, int poiKarma, long updateDatetime){
        ContentValues cv = new ContentValues();
        cv.put("poi_id", poiId);
        // As in the delete row, the online flag is stored as 1 or 0.
        cv.put("is_online_poi", isOnlinePoi ? 1 : 0);
        cv.put("poi_karma", poiKarma);
        cv.put("update_datetime", updateDatetime);
        return cv;
    }

    public static POI createPoiFromCursor(Cursor cursor){
        // A null cursor gives null; otherwise the cursor must already be on a row.
        if (cursor == null) return null;
        POI rez = new POI(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("speedlimit")),
                cursor.getInt(cursor.getColumnIndex("dirtype")),
                cursor.getInt(cursor.getColumnIndex("direction")),
                cursor.getLong(cursor.getColumnIndex("update_datetime")));
        // Adds what createFullPOIFromCursor skips: ownership as is_my_poi equal to 1, the local id
        // and the karma.
        rez.setMineOwnPoi(cursor.getInt(cursor.getColumnIndex("is_my_poi")) == 1);
        rez.setLocalId(cursor.getString(cursor.getColumnIndex("local_id")));
        rez.setRating(cursor.getInt(cursor.getColumnIndex("poi_karma")));
        return rez;
    }

    public static HistoryItem createHistoryItemFromCursor(Cursor cursor){
        // Expects a joined row holding history columns and full POI columns; the same
        // update_datetime column feeds both the POI's time and the detection time that HistoryItem
        // sorts on.
        HistoryItem rez = new HistoryItem(
                cursor.getLong(cursor.getColumnIndex("history_id")),
                createFullPOIFromCursor(cursor),
                cursor.getFloat(cursor.getColumnIndex("distance_to")),
                cursor.getLong(cursor.getColumnIndex("update_datetime")));
        return rez;
    }

    public static ContentValues createContentValuesAddHistoryItem(long poiId, float distance, long datetime) {
        ContentValues cv = new ContentValues();
        cv.put("poi_id", poiId);
        cv.put("distance_to", distance);
        cv.put("update_datetime", datetime);
        return cv;
    }

    public static double deg2rad(double deg){
        // E.g. 180 gives π and 90 gives π/2.
        return (deg * Math.PI / 180.0);
    }

    public static PendingPoi cursorToWaitPoi(Cursor cursor) {
        // PendingPoi takes latitude before longitude, and its fields round-trip with
        // createContentValuesForWaitPoi.
        return new PendingPoi(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getInt(cursor.getColumnIndex("direction")),
                cursor.getString(cursor.getColumnIndex("country_code")),
                cursor.getString(cursor.getColumnIndex("comment")),
                cursor.getLong(cursor.getColumnIndex("creatingTS"))
        );
    }

    public static ContentValues createContentValuesForWaitPoi(PendingPoi pendingPoi) {
        ContentValues values = new ContentValues();
        values.put("_id", pendingPoi.id);
        values.put("latitude", pendingPoi.lat);
        values.put("longitude", pendingPoi.lon);
        values.put("direction", pendingPoi.direction);
        values.put("country_code", pendingPoi.countryCode);
        values.put("comment", pendingPoi.comment);
        values.put("creatingTS", pendingPoi.creatingTS);
        return values;
    }

    /**
     * Written without trigonometric columns, rating or ownership; createPengingPOIFromCursor reads
     * back the same ten columns.
     */
    public static ContentValues createContentValuesForPOIToServer(POI poi) {
        // Create a new map of values, where column names are the keys
        ContentValues poiToAdd = new ContentValues();
        poiToAdd.put("_id", poi.mId);
        poiToAdd.put("country_code", poi.countryCode);
        poiToAdd.put("comment", poi.comment);
        poiToAdd.put("latitude", poi.mLat);
        poiToAdd.put("longitude", poi.mLon);
        poiToAdd.put("type", poi.mType);
        poiToAdd.put("speedlimit", poi.mSpeedLimit);
        poiToAdd.put("dirtype", poi.mDirType);
        poiToAdd.put("direction", poi.mDirection);
        poiToAdd.put("creatingTS", poi.creatingTS);
        return poiToAdd;
    }

    /**
     * A POI waiting in poi_pending to be sent. POI takes longitude before latitude.
     */
    public static POI createPengingPOIFromCursor(Cursor cursor) {
        // Uses the POI constructor that takes the country code second and the comment before the
        // creation time.
        return new POI(cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("country_code")),
                cursor.getDouble(cursor.getColumnIndex("longitude")),
                cursor.getDouble(cursor.getColumnIndex("latitude")),
                cursor.getInt(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("speedlimit")),
                cursor.getInt(cursor.getColumnIndex("dirtype")),
                cursor.getInt(cursor.getColumnIndex("direction")),
                cursor.getString(cursor.getColumnIndex("comment")),
                cursor.getLong(cursor.getColumnIndex("creatingTS")));
    }

}
