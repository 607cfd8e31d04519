package com.talvofen.speedcam.nework;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvofen.speedcam.keystore.EncryptionUtils;
import com.talvofen.speedcam.util.NetworkUtils;
import com.talvofen.speedcam.util.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared plumbing of the app's HTTP connections: JSON bodies through Gson and the secure headers
 * (the app token that TokenWorker stores, and a signature of the request's key data).
 */
public abstract class BaseConnection {

    public static final String HEADER_TOKEN = "X-Token";
    public static final String HEADER_SIGNATURE = "X-Signature";

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    protected final Gson mGson = new GsonBuilder().create();

    /** The server's address, read on each call from the speedcam.server.url setting. */
    public static String getServerUrl() {
        return System.getProperty(RadarNetwork.SERVER_URL_PROPERTY, RadarNetwork.BUILD_MODE.primaryUrl);
    }

    protected static URL endPointUrl(String endPoint) throws IOException {
        return new URL(getServerUrl().concat(endPoint));
    }

    protected HttpURLConnection createBaseConnection(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setRequestProperty("Accept", "application/json");
        return conn;
    }

    /**
     * Adds the stored app token and, when signed, an HMAC-SHA256 of signedData keyed by that
     * token. Without a stored token no header is added and the server refuses the call.
     */
    protected void addSecureHeaders(HttpURLConnection conn, Context ctx, String signedData, boolean signed) {
        String token = getSecureToken(ctx);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        conn.setRequestProperty(HEADER_TOKEN, token);
        if (signed) {
            conn.setRequestProperty(HEADER_SIGNATURE, sign(signedData, token));
        }
    }

    public static String getSecureToken(Context ctx) {
        String encoded = SharedPreferences.getEncodedToken(ctx);
        return encoded == null ? null : EncryptionUtils.decrypt(ctx, encoded);
    }

    public static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] raw = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : raw) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the object as the JSON body, which also opens the connection. */
    protected void passObjectAndConnect(HttpURLConnection conn, Object body) throws IOException {
        byte[] bytes = mGson.toJson(body).getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(bytes);
        }
    }

    protected String readStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** POSTs the object as JSON with the stored app token; true only when the server answers 200. */
    protected boolean post(Context ctx, RadarNetwork.ApiEndPoint endPoint, Object body) {
        HttpURLConnection conn = null;
        try {
            conn = createBaseConnection(new URL(NetworkUtils.getUrlForEndPoint(endPoint)));
            addSecureHeaders(conn, ctx, null, false);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            passObjectAndConnect(conn, body);
            final int responseCode = conn.getResponseCode();
            android.util.Log.d(getClass().getSimpleName(), endPoint + " responseCode: " + responseCode);
            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (IOException ex) {
            android.util.Log.e(getClass().getSimpleName(), endPoint + " error", ex);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** POSTs body as JSON and returns the 200 answer parsed as type, or null on any failure. */
    protected <T> T postJson(Context ctx, String endPoint, Object body, String signedData, Class<T> type) {
        HttpURLConnection conn = null;
        try {
            conn = createBaseConnection(endPointUrl(endPoint));
            addSecureHeaders(conn, ctx, signedData, signedData != null);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            passObjectAndConnect(conn, body);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return mGson.fromJson(readStream(conn.getInputStream()), type);
        } catch (Exception e) {
            android.util.Log.e(getClass().getSimpleName(), "request " + endPoint + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
