/*
 * Static helpers shared across the SDK: wrapping values for org.json, turning boot-relative event
 * times into wall-clock microseconds, hex encoding, zlib and gzip compression with a decompressor
 * that picks the format from header bytes, manifest and runtime permission checks, and
 * locale-fixed number formatting. The timestamp helpers share the two public static initial*
 * fields. These are filled once, on the first transformTimestamp call, and anchor every later
 * conversion. Compression failures are reported through Logger and yield empty or partial arrays,
 * while decompress throws.
 */
package id.unify.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.zip.DeflaterInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utilities {

    protected static final String TAG = Utilities.class.getSimpleName();

    /**
     * Anchor pair captured together: the boot clock and the wall clock at the same moment, both in
     * microseconds; zero in initialUnixTimestampMicros means not yet captured.
     */
    public static long initialBootTimestampMicros = 0;
    public static long initialUnixTimestampMicros = 0;

    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Sentinel for a JSON null: it equals itself and null and prints as "null", so wrapJson can
     * return it for a null input and pass it through unchanged later.
     */
    public static final Object NULL = new Object() {
        @Override
        public boolean equals(Object o) {
            return o == this || o == null;
        }

        @Override
        public String toString() {
            return "null";
        }
    };

    /**
     * Converts a value into something org.json accepts, checking in order: null becomes NULL; JSON
     * types and the sentinel pass through; collections and arrays become JSONArray and maps become
     * JSONObject; boxed primitives and strings pass unchanged; other classes from java.* packages
     * become their toString text. Anything else, or a conversion that throws, yields null, which
     * differs from NULL.
     */
    public static Object wrapJson(Object wrapee) {
        if (wrapee == null) return NULL;
        if (wrapee instanceof JSONArray || wrapee instanceof JSONObject) {
            return wrapee;
        }
        if (wrapee.equals(NULL)) {
            return wrapee;
        }
        try {
            if (wrapee instanceof Collection) {
                return new JSONArray((Collection) wrapee);
            } else if (wrapee.getClass().isArray()) {
                return new JSONArray(wrapee);
            } else if (wrapee instanceof Map) {
                return new JSONObject((Map) wrapee);
            } else if (wrapee instanceof Boolean ||
                    wrapee instanceof Byte ||
                    wrapee instanceof Character ||
                    wrapee instanceof Double ||
                    wrapee instanceof Float ||
                    wrapee instanceof Integer ||
                    wrapee instanceof Long ||
                    wrapee instanceof Short ||
                    wrapee instanceof String) {
                return wrapee;
            } else if (wrapee.getClass().getPackage().getName().startsWith("java.")) {
                return wrapee.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Wall-clock milliseconds times 1000, shifted by Constants.COCOA_TIMESTAMP_OFFSET, the same
     * shift transformTimestamp applies.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis() * 1000 + Constants.COCOA_TIMESTAMP_OFFSET;
    }

    /**
     * Synchronized so concurrent first calls capture one consistent pair; after that the zero
     * check keeps the anchor fixed.
     */
    synchronized static private void initializeInitialTimestamps() {
        if (initialUnixTimestampMicros == 0) {
            initialBootTimestampMicros = SystemClock.elapsedRealtime() * 1000;
            initialUnixTimestampMicros = System.currentTimeMillis() * 1000;
        }
    }

    /**
     * Transform a event timestamps into an absolute timestamp that is directly comparable between multiple
     * devices
     *
     * @param timestampMicros the event timestamp since boot, in nanoseconds
     * @return an absolute timestamp that is directly comparable between multiple devices
     */
    public static long transformTimestamp(final long timestampMicros) {
        initializeInitialTimestamps();

        // Example: the anchor is captured at elapsedRealtime 5000 ms, so the boot anchor is
        // 5,000,000. An event at 6,000,000,000 is divided by 1000 to give 6,000,000, and minus
        // 5,000,000 that leaves 1,000,000 µs. That amount is added to the captured wall-clock time
        // and the offset.
        final long elapsedActiveTimeMicros = timestampMicros / 1000 - initialBootTimestampMicros;
        return initialUnixTimestampMicros + elapsedActiveTimeMicros + Constants.COCOA_TIMESTAMP_OFFSET;
    }

    public static String getFQDN(String urlString) {
        try {
            URL url = new URL(urlString);
            return url.getHost();
        } catch (final MalformedURLException e) {
            return "UNKNOWN_DOMAIN";
        }
    }

    /**
     * Uppercase hex, two characters per byte. Example: byte 0xAF is -81 signed, and masking gives
     * 175, whose high nibble 10 maps to 'A' and low nibble 15 to 'F'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Lazy: the returned stream deflates plainInputStream only as the caller reads it, producing
     * zlib-wrapped output that decompress recognizes.
     */
    public static InputStream compressWithZLIB(final InputStream plainInputStream) {
        return new DeflaterInputStream(plainInputStream);
    }

    /**
     * Reads the whole deflated stream into memory; on an IOException the empty array set up front
     * is returned. Closing the deflater stream also closes the byte array source.
     */
    public static byte[] compressWithZLIB(byte[] dataIn) {
        byte[] dataOut = new byte[0];

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(dataIn);
        InputStream deflaterInputStream = null;
        try {
            deflaterInputStream = compressWithZLIB(byteArrayInputStream);
            dataOut = ByteStreams.toByteArray(deflaterInputStream);
        } catch (final IOException e) {
            Logger.reportException(e, "Unexpected exception compressing: " + e.getMessage());
        } finally {
            if (deflaterInputStream != null) {
                try {
                    deflaterInputStream.close();
                } catch (IOException e) {
                    Logger.safeLog(TAG, "NOTE, failed to close DeflaterInputStream!");
                }
            }
        }
        return dataOut;
    }

    public static byte[] compressWithGZIP(byte[] dataIn) {
        // Half the input length is only the starting capacity; the buffer grows as needed.
        final ByteArrayOutputStream dataOut = new ByteArrayOutputStream(dataIn.length / 2);

        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(dataOut);
            gzipOutputStream.write(dataIn);
        } catch (IOException e) {
            Logger.reportException(e, "Unexpected exception compressing: " + e.getMessage());
        } finally {
            // Closing finishes the gzip stream and writes its trailer, so the bytes are taken only
            // after this finally block; taking them earlier would give an incomplete stream.
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (IOException e) {
                    Logger.reportException(e, "Unexpected exception closing compressor: " + e.getMessage());
                }
            }
        }

        return dataOut.toByteArray();
    }

    public static byte[] decompress(byte[] in) throws IOException {
        InputStream byteInputStream = null;
        InputStream decompressIS = null;

        try {
            // Gzip data starts with GZIP_MAGIC stored low byte first (0x1f, 0x8b), followed by
            // compression method 8, deflate.
            if (in[0] == (byte) (GZIPInputStream.GZIP_MAGIC) && in[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8) && in[2] == 8 /* cm */) {
                byteInputStream = new ByteArrayInputStream(in);
                decompressIS = new GZIPInputStream(byteInputStream);
                final byte[] decompressedData = ByteStreams.toByteArray(decompressIS);
                return decompressedData;
            }

            // zlib data starts with 0x78 and, for the usual compression levels, a second byte of
            // 0x01, 0x9C or 0xDA; other second bytes fall through to the IOException.
            if ((in[0] == 0x78) && ((in[1] == 0x1) || (in[1] == (byte) 0x9C) || (in[1] == (byte) 0xDA))) {
                byteInputStream = new ByteArrayInputStream(in);
                decompressIS = new InflaterInputStream(byteInputStream);
                final byte[] decompressedData = ByteStreams.toByteArray(decompressIS);
                return decompressedData;
            }

            throw new IOException("unknown compression format");

        } finally {
            // Runs on both return paths and on the throw, closing the decompressor before its
            // source.
            if (decompressIS != null) {
                decompressIS.close();
            }
            if (byteInputStream != null) {
                byteInputStream.close();
            }
        }
    }

    /**
     * Return the application's package name.
     */
    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Return the package-scoped UNIFYID_BROADCAST permission name.
     */
    public static String getBroadcastReceiverPermission(Context context) {
        return getPackageName(context) + ".permission.UNIFYID_BROADCAST";
    }

    /**
     * Checks only whether the manifest requests the permission, not whether it was granted; a
     * missing package manager, no requested permissions or a failed package lookup all give false.
     */
    public static boolean isPermissionDefinedInManifest(Context context, String permission) {
        PackageManager manager = context.getPackageManager();
        if (manager == null) return false;
        String packageName = getPackageName(context);

        PackageInfo packageInfo;
        try {
            packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null) return false;
            for (String p : permissions) {
                if (permission.equals(p)) return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.safeLog(TAG, "failed to get package info");
        }
        return false;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Allows up to eight fraction digits with no trailing zeros and no grouping, and the locale
     * chooses the decimal separator; under Locale.US, 1234.5 prints "1234.5" and 1.0/3 prints
     * "0.33333333".
     */
    public static DecimalFormat getDecimalFormat(Locale locale) {
        DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(locale);
        decimalFormat.applyPattern("#.########");
        decimalFormat.setGroupingUsed(false);
        return decimalFormat;
    }

    /**
     * DecimalFormat is not thread-safe, so each thread lazily gets its own US-locale instance.
     */
    public static ThreadLocal<DecimalFormat> enUsDecimalFormat = new ThreadLocal<DecimalFormat>() {
        @Override
        public DecimalFormat initialValue() {
            return getDecimalFormat(Locale.US);
        }
    };

    /**
     * Only Double and Float can hold NaN or infinity; every other Number type, and null, gives
     * false.
     */
    public static boolean isNaNOrInfinity(Number number) {
        if (number instanceof Double) {
            return Double.isInfinite(number.doubleValue()) || Double.isNaN(number.doubleValue());
        } else if (number instanceof Float) {
            return Float.isInfinite(number.floatValue()) || Float.isNaN(number.floatValue());
        }
        return false;
    }

    /**
     * True also when the running SDK equals minSdkVersion, since the comparison is >=.
     */
    public static boolean isAndroidSdkVersionHigherThan(int minSdkVersion) {
        return Build.VERSION.SDK_INT >= minSdkVersion;
    }
}
