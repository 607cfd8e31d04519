package com.pelmelix.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;
import com.squareup.wire.ProtoAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Low level utility functions for standardizing our HTTPConnection Code
 */
public class HttpConnectionUtils {

    /**
     * The MIME string doubles as the enum's toString, so a constant can be passed straight in as a
     * header value.
     */
    public enum ContentType{
        JSON("application/json"),
        PROTOCOL_BUFFERS("application/x-protobuf");

        public final String mimeType;
        ContentType(String string) {
            mimeType = string;
        }
        /**
         * Builds a new array on every call, so callers may change it without affecting later
         * calls.
         */
        public static ContentType[] getAll(){
            ContentType[] types = {JSON, PROTOCOL_BUFFERS};
            return types;
        }
        @Override
        public String toString(){
            return mimeType;
        }
    }
    /**
     * Generate and configure a URLConnection
     *
     * @param url URL to connect to
     * @return The configured HttpURLConnection
     * @throws IOException
     */
    public static HttpsURLConnection openSecureConnection(URL url) throws IOException {
        // Open a connection using the URL provided
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        // The cast above throws ClassCastException for a URL whose connection is not HTTPS, so
        // only pass https URLs here.
        configurePost(urlConnection);
        return urlConnection;
    }

    /**
     * Configure the URLConnection for POST
     *
     * @param urlConnection The existing urlConnection to configure
     * @throws ProtocolException
     */
    public static void configurePost(HttpURLConnection urlConnection) throws ProtocolException {
        // Timeouts are only logged, never set here, so the connection keeps whatever values it
        // already had.
        AppLogger.getMainLogger().verbose("HttpURLConnectionUtils", "Timeouts = " + urlConnection.getConnectTimeout() + ", " + urlConnection.getReadTimeout());
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        // Don't use a cached copy for HTTPS
        urlConnection.setUseCaches(false);
        // Sending as POST
        urlConnection.setRequestMethod("POST");
        // UTF-8
        urlConnection.setRequestProperty("charset", "utf-8");
        // Ask for JSON and ACCEPT json
        urlConnection.setRequestProperty("Content-Type", HttpConnectionUtils.ContentType.JSON.toString());
        // sendRequest overwrites this Content-Type with the caller's type, so these JSON values
        // only stand for callers that post without it.
        urlConnection.setRequestProperty("Accept", HttpConnectionUtils.ContentType.JSON.toString());
    }

    /**
     * Create the basic API request builder for message exchanges
     *
     * @param context A valid context, used to retreive permission statuses
     * @return A generated Request Builder
     */
    public static ApiRequestMessage.Builder buildRequestBuilder(Context context) {
        ApiRequestMessage.Builder builder = new ApiRequestMessage.Builder();

        // The returned builder is left unbuilt so callers can add message-specific fields before
        // building.
        SdkModel model = SdkModel.getInstance();

        // Permission flags are sent as 1 or 0 and are refreshed on every call, so each request
        // carries the current grant state.
        builder.version("8.3.2.2")
                .company_id(model.companyId)
                .api_key(model.getApiKey())
                .version_code(286)
                .android_version(Build.VERSION.SDK_INT)
                .permission_location(PermissionChecker.refreshFineLocation(context) ? 1 : 0)
                .permission_read_phone_state(PermissionChecker.refreshPhoneState(context) ? 1 : 0);

        return builder;
    }

    /**
     * Open a connection, send a request, and return the response
     *
     * @param url     URL to connect to
     * @param message Message to send
     * @return The response message
     * @throws IOException
     */
    public static ApiResponseMessage sendMessage(URL url, ApiRequestMessage message) throws IOException {
        // Always sent as protobuf, whatever type configurePost set.
        return sendRequest(url, ApiRequestMessage.ADAPTER.encode(message), HttpConnectionUtils.ContentType.PROTOCOL_BUFFERS);
    }

    /**
     * Open a connection, send a request, and return the response
     *
     * @param url       URL to connect to
     * @param rawBytes  HTTP Message Bytes to send
     * @return The response message
     * @throws IOException
     */
    public static ApiResponseMessage sendBytes(URL url, byte[] rawBytes) throws IOException {
        return sendRequest(url, rawBytes, HttpConnectionUtils.ContentType.PROTOCOL_BUFFERS);
    }

    /**
     * Open a connection, send a request, and return the response
     *
     * @param url URL to connect to
     * @param rawBytes  HTTP Message Bytes to send
     * @param contentType Type of data we are trying to sent
     * @return The response message
     * @throws IOException
     */
    @SuppressLint("NewApi")
    public static ApiResponseMessage sendRequest(URL url, byte[] rawBytes, HttpConnectionUtils.ContentType contentType) throws IOException {
        HttpURLConnection httpURLConnection;
        // The protocol is matched case-insensitively. Any scheme other than http or https returns
        // a failure response without opening a connection.
        if (url.getProtocol().equalsIgnoreCase("https")) {
            httpURLConnection = openSecureConnection(url);
        } else if (url.getProtocol().equalsIgnoreCase("http")) {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            configurePost(httpURLConnection);
        } else {
            return new ApiResponseMessage.Builder()
                    .success(false)
                    .details("Invalid URL protocol")
                    .build();
        }

        // Explicity remove accept encoding
        httpURLConnection.setRequestProperty("Accept-Encoding", "");
        httpURLConnection.setRequestProperty("Content-Type", contentType.toString());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Only bodies over 860 bytes are compressed. For example, 860 bytes go out unchanged and
        // 861 bytes go out compressed.
        if (rawBytes.length > 860) {
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(rawBytes);
            gzip.flush();
            // close writes the gzip trailer, so it must run before the buffer is measured and
            // sent, or the length and body would be cut short.
            gzip.close();
        } else {
            httpURLConnection.setRequestProperty("Content-Encoding", "identity");
            byteArrayOutputStream.write(rawBytes, 0, rawBytes.length);
        }
        // Get the content length for the stream we are sending
        int contentLength = byteArrayOutputStream.toByteArray().length;
        // Add contentLength to the request
        httpURLConnection.setRequestProperty("Content-Length", Integer.toString(contentLength));
        // Must be set before getOutputStream opens the stream. The length is that of the possibly
        // compressed buffer, not of rawBytes.
        httpURLConnection.setFixedLengthStreamingMode(contentLength);
        try {
            // Write the RequestEntity to the HTTP connection
            byteArrayOutputStream.writeTo(httpURLConnection.getOutputStream());
            // Flush and close
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            // The response is read before disconnecting, because disconnect releases the stream that
            // readResponse decodes.
            return readResponse(httpURLConnection);
        } finally {
            httpURLConnection.disconnect();
        }
    }

    /**
     * Returns null for any non-200 status and for a 200 whose body fails to decode, so callers
     * must check for null.
     */
    public static ApiResponseMessage readResponse(HttpURLConnection httpURLConnection) throws IOException {
        AppLogger appLogger = AppLogger.getMainLogger();
        ApiResponseMessage response = null;
        int responseCode = httpURLConnection.getResponseCode();
        // If the response was a 200 status code, there will be a protobuf to parse
        if (responseCode == 200) {
            try {
                response = (ApiResponseMessage) ProtoAdapter.get(ApiResponseMessage.class).decode(httpURLConnection.getInputStream());
            } catch (Exception e) {
                appLogger.error("HttpURLConnectionUtils", "Exception Parsing Response", httpURLConnection.getURL().toString() + " - " + httpURLConnection.getResponseCode() + " - " + e.getMessage());
            } catch (Error e) {
                appLogger.error("HttpURLConnectionUtils", "Error Parsing Response", httpURLConnection.getURL().toString() + " - " + httpURLConnection.getResponseCode() + " - " + e.getMessage());
            }
        } else {
            // The flag is cleared for timeout and gateway response codes
            boolean retry = !(responseCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT ||
                    responseCode == HttpURLConnection.HTTP_BAD_GATEWAY ||
                    responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT);
            // The final flag is false only for 408, 502 and 504, and true for every other non-200
            // code.
            appLogger.errorWithReport("HttpURLConnectionUtils", "Bad Response Code", httpURLConnection.getURL().toString() + " - " + httpURLConnection.getResponseCode() + " - " + httpURLConnection.getResponseMessage(), retry);
        }
        return response;
    }
}
