package fenronor.pd.service.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP access to the parking servers. The server's base address is a setting: the system property
 * fenronor.server.url, when set, replaces the scheme and host of each request.
 */
public class ServerClient {
    private static final String TAG = "ServerClient";
    public static final String SERVER_URL_PROPERTY = "fenronor.server.url";

    /** The HTTP status of the last failed request, or 0. */
    public static int mExceptionCode = 0;

    /** Returns the body of a GET of request, or null when the server can't be reached. */
    public static String getDataFromParkingServer(String request, String tag, int timeoutMillis) {
        String data = getDataFromServerSingle(request, timeoutMillis);
        if (data == null) {
            Log.w(TAG, tag + ": no data, status " + mExceptionCode);
        }
        return data;
    }

    /** Returns the body of a GET of url, or null when the server can't be reached. */
    public static String getDataFromServerSingle(String url, int timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) resolve(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            int code = connection.getResponseCode();
            if (code >= 400) {
                mExceptionCode = code;
                return null;
            }
            mExceptionCode = 0;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.w(TAG, url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    static URL resolve(String request) throws Exception {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null) {
            return new URL(request);
        }
        URI uri = URI.create(request);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (path.startsWith("/")) path = path.substring(1);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return new URL((base.endsWith("/") ? base : base + "/") + path + query);
    }
}
