package com.talvofen.speedcam.nework;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.talvofen.speedcam.export.CountryList;
import com.talvofen.speedcam.export.DeviceInfo;
import com.talvofen.speedcam.export.POI;
import com.talvofen.speedcam.export.POIDelete;
import com.talvofen.speedcam.export.POIEdit;
import com.talvofen.speedcam.export.POIRating;
import com.talvofen.speedcam.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sync calls to the app server for the POI database: the country list, and sending the user's new,
 * edited, deleted and rated POIs. Each call blocks until the server answers, so none may run on
 * the main thread.
 */
public class RemoteConnection extends BaseConnection {

    private static final String TAG = "RemoteConnection";

    /**
     * Countries whose POI files the server offers, or null when the server can't be reached or
     * answers anything but 200.
     */
    public CountryList getCountries(Context ctx) {
        HttpURLConnection conn = null;
        try {
            final URL url = new URL(NetworkUtils.getUrlForEndPoint(RadarNetwork.ApiEndPoint.ACTION_GET_COUNTRIES));
            conn = createBaseConnection(url);
            conn.setRequestMethod("GET");
            final int responseCode = conn.getResponseCode();
            Log.d(TAG, "getCountries responseCode: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return mGson.fromJson(readStream(conn.getInputStream()), CountryList.class);
        } catch (IOException | JsonParseException ex) {
            Log.e(TAG, "getCountries error", ex);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Registers the device's advertising id and Firebase token with the server. */
    public boolean sendDeviceIdToServer(Context ctx, String adsId, String fcm, int timeZoneOffsetMs) {
        DeviceInfo info = new DeviceInfo(adsId, fcm, timeZoneOffsetMs, timeZoneOffsetMs / (60 * 60 * 1000));
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_SEND_DEVICE_INFO, info);
    }

    public boolean addPOIToServer(POI poi, Context ctx) {
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_ADD_POI, poi);
    }

    public boolean editPoiOnServer(POIEdit poiEdit, Context ctx) {
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_EDIT_POI, poiEdit);
    }

    public boolean deletePoiOnServer(POIDelete poiDelete, Context ctx) {
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_DELETE_POI, poiDelete);
    }

    public boolean sendRatingPOIToURL(POIRating poiRating, Context ctx) {
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_RATE_POI, poiRating);
    }
}
