/*
 * Sends a promo code to the server's activation endpoint as a blocking POST and turns the JSON
 * reply into a PromoCodeResponse. It uses inherited helpers to create the connection, add headers,
 * write the request object, read streams and parse with Gson. Success and 400 replies are both
 * parsed into the same response type, so a caller must inspect the returned object rather than
 * rely on null alone to tell an accepted code from a rejected one.
 */
package com.talvofen.speedcam.nework;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.talvofen.speedcam.entity.promo.PromoCodeRequest;
import com.talvofen.speedcam.entity.promo.PromoCodeResponse;
import com.talvofen.speedcam.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class PromoCodeConnection extends BaseConnection {

    private static final String TAG = "PromoCodeConnection";
    /**
     * Activates a promo code. Sync call. Waits for the response to be returned.
     * @return parsed server response, or null on failure
     */
    public PromoCodeResponse activatePromoCode(Context ctx, String promoCode) {
        Log.d(TAG,"activatePromoCode");
        PromoCodeResponse promoCodeActivatedResponse = null;
        try {
            // The secure headers added next are built from the code plus a fixed suffix, e.g.
            // "ABC" becomes "ABCAndroid".
            final URL url = new URL(NetworkUtils.getUrlForEndPoint(RadarNetwork.ApiEndPoint.ACTION_ACTIVATE_PROMO));
            final HttpURLConnection conn = createBaseConnection(url);
            // Add headers
            addSecureHeaders(conn, ctx, promoCode.concat("Android"), true);
            // The method and input/output flags must be set before the body is written and the
            // connection opens, since HttpURLConnection rejects these changes once connected.
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Create data body
            PromoCodeRequest promoCodeRequest = new PromoCodeRequest(promoCode);
            // Start execution of connect and write request body
            passObjectAndConnect(conn, promoCodeRequest);
            final int responseCode = conn.getResponseCode();
            Log.d(TAG,"activatePromoCode responseCode: "+responseCode);
            // Only 200 and 400 are handled; any other status leaves the result null.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // Read response from server
                    final String server_response = readStream(conn.getInputStream());
                    Log.d(TAG,"activatePromoCode server_response: "+server_response);
                    try {
                        promoCodeActivatedResponse = mGson.fromJson(server_response, PromoCodeResponse.class);
                    } catch (JsonParseException ex) {
                        // A malformed body is logged and the result stays null.
                        Log.e(TAG, "JsonParseException ", ex);
                    }
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    Log.d(TAG,"handleActivatePromo http 400");
                    // Read response from server
                    final String server_error_response = readStream(conn.getErrorStream());
                    Log.d(TAG,"activatePromoCode server_error_response: "+server_error_response);
                    try {
                        promoCodeActivatedResponse = mGson.fromJson(server_error_response, PromoCodeResponse.class);
                    } catch (JsonParseException ex) {
                        Log.e(TAG, "JsonParseException ", ex);
                    }
                    break;
            }
        } catch (IOException ex) {
            // Network and URL errors are logged and also yield null.
            Log.e(TAG, "activatePromoCode error", ex);
        }
        return promoCodeActivatedResponse;
    }
}
