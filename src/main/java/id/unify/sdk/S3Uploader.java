package id.unify.sdk;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Puts a serialized sensor file into the S3 bucket of the API key (S3 REST API, path style, signed
 * with the key's AWS credentials, signature version 2). The endpoint is the key's region's unless
 * the setting {@link #S3_URL_PROPERTY} names another one.
 */
class S3Uploader {
    static final String S3_URL_PROPERTY = "unify.s3.url";
    private static final String CONTENT_TYPE = "application/octet-stream";

    /** folder/clientId/sensor/millis + extension; the client id tells the backend whose file it is. */
    String getFilename(String sensorName, String fileExtension) {
        String folder = ClientDataProvider.getS3BucketFolder();
        String prefix = folder == null || folder.isEmpty() ? "" : folder + "/";
        return prefix + ClientDataProvider.getClientId() + "/" + sensorName + "/"
                + System.currentTimeMillis() + fileExtension;
    }

    private static String endpoint() {
        String region = ClientDataProvider.getS3Region();
        String url = System.getProperty(S3_URL_PROPERTY,
                "https://s3." + (region == null ? "us-east-1" : region) + ".amazonaws.com/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** Throws when the upload does not complete with a 2xx answer. */
    void upload(InputStream data, long length, String filename, String bucketName) throws IOException {
        String resource = "/" + bucketName + "/" + filename;
        String date = httpDate();
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint() + bucketName + "/" + filename).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", CONTENT_TYPE);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("Authorization", "AWS " + ClientDataProvider.getAwsKeyId() + ":"
                    + sign("PUT\n\n" + CONTENT_TYPE + "\n" + date + "\n" + resource));
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = data.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("S3 upload of " + filename + " failed with status " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String sign(String stringToSign) throws IOException {
        String secret = ClientDataProvider.getAwsAccessKey();
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
