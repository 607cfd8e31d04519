package com.talvofen.speedcam.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talvofen.speedcam.entity.CountryItem;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.export.PoiType;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The POI database as the app reads and writes it, through RadarContentProvider.
 */
public class DatabaseHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    public static final String DB_FILENAME = "speedcam_radar.db";

    /** Two POIs of one type nearer than this are taken for the same POI. */
    private static final double SAME_POI_RADIUS_KM = 0.05;

    /**
     * POIs within radiusKm of the point, nearest first, at most limit of them (0: no limit). With
     * poiTypes null the types the user enabled are used; excludeMyPois leaves out own POIs.
     */
    public static List<POI> getPoisInRadiusKm(Context context, double lat, double lon, double radiusKm,
                                              int limit, Integer[] poiTypes, boolean excludeMyPois) {
        Integer[] types = poiTypes != null ? poiTypes : getEnabledPoiTypes(context);
        List<POI> result = new ArrayList<>();
        if (types.length == 0) {
            // the provider reads an empty type list as "no filter"; no type asked means no POI
            return result;
        }
        String sortOrder = " ORDER BY distance DESC" + (limit > 0 ? " LIMIT " + limit : "");
        Cursor cursor = context.getContentResolver().query(RadarContract.POIs.GET_IN_RADIUS_CONTENT_URI, null, null,
                new String[]{String.valueOf(lat), String.valueOf(lon), String.valueOf(radiusKm),
                        AppUtils.createStringFromIntArray(types), String.valueOf(excludeMyPois)},
                sortOrder);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(QueryHelper.createPoiFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        Log.d(TAG, "getPoisInRadiusKm found " + result.size());
        return result;
    }

    private static Integer[] getEnabledPoiTypes(Context context) {
        List<Integer> types = new ArrayList<>();
        for (PoiType type : PoiType.values()) {
            if (type != PoiType.NO_SELECTED && SharedPreferences.isPoiTypeEnabled(context, type.getTypeValue())) {
                types.add(type.getTypeValue());
            }
        }
        return types.toArray(new Integer[0]);
    }

    private static List<POI> queryPois(Context context, String selection, String[] args) {
        List<POI> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(RadarContract.POIs.CONTENT_URI, null, selection, args, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(QueryHelper.createPoiFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The user's own POIs. */
    public static List<POI> getAllMyOwnPois(Context context) {
        return queryPois(context, RadarContract.Columns.COLUMN_IS_MY_POI + "=1", null);
    }

    /** Server POIs of the type within a few meters of the point. */
    public static List<POI> getNotMyPoisByLatLonType(Context context, double lat, double lon, int type) {
        List<POI> result = new ArrayList<>();
        for (POI poi : getPoisInRadiusKm(context, lat, lon, SAME_POI_RADIUS_KM, 0, new Integer[]{type}, true)) {
            result.add(poi);
        }
        return result;
    }

    /** Adds a server POI. */
    public static void addNewPOI(Context context, POI poi) {
        addNewPOIExt(context, poi, false);
    }

    /** Adds a POI; an own POI gets a new local id. */
    public static void addNewPOIExt(Context context, POI poi, boolean isMyPoi) {
        String localId = isMyPoi ? (poi.getLocalId() != null ? poi.getLocalId() : UUID.randomUUID().toString()) : null;
        String countryCode = poi.countryCode != null ? poi.countryCode : RadarContract.Values.DEFAULT_COUNTRY_CODE;
        context.getContentResolver().insert(RadarContract.POIs.CONTENT_URI,
                QueryHelper.createContentValuesForPOI(poi, countryCode, isMyPoi, localId));
    }

    /** Applies an edit to the stored POI (type, speed limit, direction). */
    public static int editPOI(Context context, POIEdit poiEdit) {
        ContentValues values = QueryHelper.createContentValuesForEditedPOI(poiEdit);
        return context.getContentResolver().update(RadarContract.POIs.CONTENT_URI, values,
                RadarContract.Columns.COLUMN_ID + "=?", new String[]{String.valueOf(poiEdit.poi_id)});
    }

    public static int deletePoi(Context context, long poiId) {
        return context.getContentResolver().delete(RadarContract.POIs.CONTENT_URI,
                RadarContract.Columns.COLUMN_ID + "=?", new String[]{String.valueOf(poiId)});
    }

    public static int deletePoiByLocalId(Context context, String localId) {
        return context.getContentResolver().delete(RadarContract.POIs.CONTENT_URI,
                RadarContract.Columns.COLUMN_LOCAL_ID + "=?", new String[]{localId});
    }

    public static int deleteWaitingPoi(Context context, long id) {
        return context.getContentResolver().delete(RadarContract.WaitingPoi.CONTENT_URI,
                RadarContract.Columns.COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    /** Removes the pending edit of the POI with that convert type; true when a row went. */
    public static boolean deletePendingEditPoi(Context context, long poiId, String convertType) {
        return context.getContentResolver().delete(RadarContract.EditedPoiPending.CONTENT_URI,
                RadarContract.Columns.COLUMN_POI_ID + "=? AND " + RadarContract.Columns.COLUMN_EDIT_CONVERT_TYPE + "=?",
                new String[]{String.valueOf(poiId), convertType}) > 0;
    }

    public static void addToRatingHistory(Context context, long poiId, boolean isOnlinePoi, int rating, long updateDatetime) {
        context.getContentResolver().insert(RadarContract.RatingHistory.CONTENT_URI,
                QueryHelper.createContentValuesForRatingHistory(poiId, isOnlinePoi, rating, updateDatetime));
    }

    /** The stored countries; with onlyNotUpdated, those whose status is not UPDATED. */
    public static List<CountryItem> getListOfCountriesFromDB(Context context, boolean onlyNotUpdated) {
        List<CountryItem> result = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // "not updated" are the installed countries whose server file is newer than the installed
        // one: the automatic update downloads these again, not every country never downloaded
        Cursor cursor = onlyNotUpdated
                ? resolver.query(RadarContract.Countries.CONTENT_URI, null, RadarContract.Columns.COLUMN_STATUS + "=? AND "
                        + RadarContract.Columns.COLUMN_UPDATETIME + "<>" + RadarContract.Columns.COLUMN_SERVER_UPDATETIME,
                new String[]{CountryItem.Status.UPDATED.name()}, null)
                : resolver.query(RadarContract.Countries.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                result.add(QueryHelper.createUpdatesCountryFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
