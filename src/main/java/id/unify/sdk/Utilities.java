package id.unify.sdk;

import android.os.Build;
import android.os.SystemClock;

import com.amazonaws.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class should contain general utility functions.
 */
class Utilities {

  protected static final String TAG = Utilities.class.getSimpleName();

  public static boolean isAndroid() {
    // Detects an Android runtime from the java.vendor.url system property.
    return "http://www.android.com/".equals(System.getProperty("java.vendor.url"));
  }


  /**
   * Sentinel for JSON null. equals is true for itself and for null, and toString prints "null".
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
   * Wraps the given object if necessary.
   *
   * <p>If the object is null, returns {@link #NULL}.
   * If the object is a {@code JSONArray} or {@code JSONObject}, no wrapping is necessary.
   * If the object is {@code NULL}, no wrapping is necessary.
   * If the object is an array or {@code Collection}, returns an equivalent {@code JSONArray}.
   * If the object is a {@code Map}, returns an equivalent {@code JSONObject}.
   * If the object is a primitive wrapper type or {@code String}, returns the object.
   * Otherwise if the object is from a {@code java} package, returns the result of {@code toString}.
   * If wrapping fails, returns null.
   */
  public static Object wrapJson(Object o) {
    if (o == null) {
      return Utilities.NULL;
    }
    if (o instanceof JSONArray || o instanceof JSONObject) {
      return o;
    }
    // Lets NULL through unchanged.
    if (o.equals(NULL)) {
      return o;
    }
    try {
      if (o instanceof Collection) {
        return new JSONArray((Collection) o);
      } else if (o.getClass().isArray()) {
        JSONArray array = new JSONArray();
        int length = java.lang.reflect.Array.getLength(o);
        for (int i = 0; i < length; i++) {
          array.put(wrapJson(java.lang.reflect.Array.get(o, i)));
        }
        return array;
      }
      if (o instanceof Map) {
        return new JSONObject((Map) o);
      }
      if (o instanceof Boolean ||
          o instanceof Byte ||
          o instanceof Character ||
          o instanceof Double ||
          o instanceof Float ||
          o instanceof Integer ||
          o instanceof Long ||
          o instanceof Short ||
          o instanceof String) {
        return o;
      }
      // getPackage() can return null. The resulting exception is caught and the method returns
      // null.
      if (o.getClass().getPackage().getName().startsWith("java.")) {
        return o.toString();
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  /**
   * Create and return a timestamp value, in microseconds, of the current time according to
   * the device clock, shifted by the Cocoa timestamp offset.
   */
  static long getCurrentTimestamp() {
    // Milliseconds times 1000 gives microseconds, e.g. 2,500 ms becomes 2,500,000 µs before the
    // offset is added.
    return System.currentTimeMillis() * 1000 + Constants.COCOA_TIMESTAMP_OFFSET;
  }

  // This needs to be initialized only once inside transformTimestamp()
  static long initialBootTimestampMicros;
  static long initialUnixTimestampMicros;

  /**
   * Zero marks "not yet set". Both references are captured together, once, under the lock, so
   * every conversion uses the same boot and wall pair. Later wall-clock changes are not reflected.
   */
  private static synchronized void initializeInitialTimestamps() {
    if (initialUnixTimestampMicros == 0) {
      // This code is deliberately put in a synchronized block since we need to initialize the
      // initial timestamps in an atomic manner.
      initialBootTimestampMicros = SystemClock.elapsedRealtime() * 1000;
      initialUnixTimestampMicros = System.currentTimeMillis() * 1000;
    }
  }

  static long transformTimestamp(long timestampNanos) {
    // Datapoint timestamps are in nanoseconds corresponding to the system uptime.
    // We need to convert this timestamps to corresponding timestamps in microseconds.
    initializeInitialTimestamps();
    long timestampMicros = timestampNanos / 1000;
    // Example: boot reference 5,000,000 µs, wall reference U, datapoint 7,000,000,000 ns
    // (7,000,000 µs) gives U + 2,000,000 + COCOA_TIMESTAMP_OFFSET.
    return timestampMicros - initialBootTimestampMicros
    + initialUnixTimestampMicros
    + Constants.COCOA_TIMESTAMP_OFFSET;
  }

  /**
   * Parses the string of URL to return the host. e.g. "https://www.host.example/blog" ==> returns
   * "www.host.example".
   *
   * @param url The argument URL.
   * @return The host part of the URL.
   */
  static String getFQDN(String url) {
    URL u = null;
    try {
      u = new URL(url);
    } catch (MalformedURLException e) {
      // Malformed input maps to UNKNOWN_DOMAIN. A URL without a host gives an empty string.
      return "UNKNOWN_DOMAIN";
    }
    return u.getHost();
  }

  private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

  /**
   * Each byte becomes two upper-case digits, high nibble first, e.g. {0x0F, (byte) 0xA0} gives
   * "0FA0". The 0xFF mask keeps negative bytes from indexing below zero.
   */
  static String bytesToHex(byte[] bytes) {
    char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      int v = bytes[j] & 0xFF;
      hexChars[j * 2] = HEX_ARRAY[v >>> 4];
      hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
    }
    return new String(hexChars);
  }

  static byte[] compressWithZLIB(byte[] input) {
    // The capacity is only a size hint. The buffer grows as needed, and empty input is allowed.
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(input.length / 2);
    OutputStream compressor = null;
    try {
      compressor = new java.util.zip.DeflaterOutputStream(byteArrayOutputStream);
      compressor.write(input);
    } catch (IOException e) {
      UnifyIDLogger.reportException(e,
          "Unexpected exception closing compressor: " + e.getMessage());
    } finally {
      if (compressor != null) {
        try {
          compressor.close();
        } catch (IOException e) {
          UnifyIDLogger.reportException(e,
              "Unexpected exception closing compressor: " + e.getMessage());
        }
      }
    }
    // Read only after close(), which writes the final deflate data, so reading earlier would give
    // truncated output. After an IOException, the bytes written so far are returned.
    return byteArrayOutputStream.toByteArray();
  }

  static byte[] compressWithGZIP(byte[] input) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(input.length / 2);
    OutputStream compressor = null;
    try {
      compressor = new GZIPOutputStream(byteArrayOutputStream);
      compressor.write(input);
    } catch (IOException e) {
      UnifyIDLogger.reportException(e,
          "Unexpected exception closing compressor: " + e.getMessage());
    } finally {
      if (compressor != null) {
        try {
          compressor.close();
        } catch (IOException e) {
          UnifyIDLogger.reportException(e,
              "Unexpected exception closing compressor: " + e.getMessage());
        }
      }
    }
    return byteArrayOutputStream.toByteArray();
  }

  /**
   * Input shorter than three bytes throws ArrayIndexOutOfBoundsException, not IOException.
   * GZIP_MAGIC is compared low byte first, and a third byte of 8 is the gzip deflate method id.
   */
  static byte[] decompress(byte[] data) throws IOException {
    // Detect GZIP or ZLIB by the header bytes.
    if ((data[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (data[1] == (byte) (GZIPInputStream
        .GZIP_MAGIC >> 8)) && (data[2] == 8)) {

      ByteArrayInputStream bytein = new ByteArrayInputStream(data);
      GZIPInputStream gzin = new GZIPInputStream(bytein);
      try {
        return IOUtils.toByteArray(gzin);
      } finally {
        gzin.close();
      }
    } else if ((data[0] == (byte) (0x78)) && (data[1] == (byte) (0x01) || data[1] == (byte)(0x9C)
        || data[1] == (byte)(0xDA))) {
      ByteArrayInputStream bytein = new ByteArrayInputStream(data);
      InflaterInputStream inflIn = new InflaterInputStream(bytein);
      try {
        return IOUtils.toByteArray(inflIn);
      } finally {
        inflIn.close();
      }
    } else {
      throw new IOException("unknown compression format");
    }
  }

  static boolean isRoboUnitTest() {
    // True only when the build fingerprint is "robolectric".
    return "robolectric".equals(Build.FINGERPRINT);
  }

}
