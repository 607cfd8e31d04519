package com.talvofen.speedcam.nework;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.talvofen.speedcam.export.OnlinePoi;
import com.talvofen.speedcam.export.RateOnlinePoiRequest;
import com.talvofen.speedcam.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

/**
 * Sync calls to the app server for online POIs (short-lived hazards users report): the ones around
 * a point, adding one and rating one. None may run on the main thread.
 */
public class OnlinePoiConnection extends BaseConnection {

    private static final String TAG = "OnlinePoiConnection";

    /** The online POIs around the point, or null when the server can't be had. */
    public List<OnlinePoi> getOnlinePois(Context ctx, double latitude, double longitude) {
        HttpURLConnection conn = null;
        try {
            final URL url = new URL(NetworkUtils.getUrlForEndPoint(RadarNetwork.ApiEndPoint.ACTION_GET_ONLINE_POIS)
                    + String.format(Locale.US, "?lat=%f&lon=%f", latitude, longitude));
            conn = createBaseConnection(url);
            conn.setRequestMethod("GET");
            final int responseCode = conn.getResponseCode();
            Log.d(TAG, "getOnlinePois responseCode: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return mGson.fromJson(readStream(conn.getInputStream()), new TypeToken<List<OnlinePoi>>() {
            }.getType());
        } catch (IOException | JsonParseException ex) {
            Log.e(TAG, "getOnlinePois error", ex);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public boolean addOnlinePoiToServer(OnlinePoi onlinePoi, Context ctx) {
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_ADD_ONLINE_POI, onlinePoi);
    }

    public boolean rateOnlinePoi(RateOnlinePoiRequest request, Context ctx) {
        return post(ctx, RadarNetwork.ApiEndPoint.ACTION_RATE_ONLINE_POI, request);
    }
}
