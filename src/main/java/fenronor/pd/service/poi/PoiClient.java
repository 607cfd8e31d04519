/*
 * Builds a request URL from a server base address plus three query parameters carrying latitude,
 * longitude and distance, then fetches the response text through ServerClient with a 90-second
 * timeout. The no-argument constructor takes its base address from decodeString. The two-argument
 * fetch falls back to defaultRange for the distance.
 */
package fenronor.pd.service.poi;

import fenronor.pd.service.util.ServerClient;

import android.net.Uri;

public class PoiClient {

  private String serverUrl;

  /**
   * Passed to every ServerClient call; 90000 ms is 90 seconds.
   */
  private final int timeoutMillis = 90000;

  final private static double defaultRange = 2;

  public PoiClient() {
    this(decodeString((byte) ((byte) (encodedBytes[7] + -1)), encodedBytes[26],
        (byte) (-5 + encodedBytes[26])).intern());
  }

  private String getServerUrl() {
    return serverUrl;
  }

  private static final byte encodedBytes[] = new byte[] { 99, -46, 120, -5, -18, 2,
      -12, 18, 11,
      -1, -5, 2,
      -58, -12,
      -1, 53,
      -5, 14, -8,
      6, -2, -7,
      -60, 50,
      12, -14,
      5, 7, -9,
      -58, 52,
      11, -3,
      -63, 49,
      14, -8,
      -59, 64,
      -2, -7,
      -59, 2,
      -2, -8 };

  /**
   * Rebuilds a string from encodedBytes. The first char is 114 minus twice lengthOffset, and the
   * length is 35 minus indexOffset. Each later char adds the next table byte plus one to the
   * previous char, reading from index 42 minus twice startOffset. new String(bytes, 0) maps each
   * byte to a char with a zero high byte.
   */
  private static String decodeString(byte startOffset, int lengthOffset, int indexOffset) {
    int value = 114 - lengthOffset * 2;
    int charsLength = 35 - indexOffset;
    int stringIndex = 42 - startOffset * 2;
    byte[] chars = new byte[charsLength];
    int i = 0;
    do {
      chars[i] = (byte) value;
      // The length check comes before the next read, so a string of n chars reads n-1 table bytes.
      if (++i == charsLength)
        return new String(chars, 0);
      value += encodedBytes[stringIndex++] + 1;
    } while (true);
  }

  public PoiClient(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  private String buildPoiUrl(double latitude, double longitude, double distance) {
    // Parameter names are produced by decodeString on each call and interned. The values are
    // appended in the order latitude, longitude, distance, and Uri.Builder encodes them.
    return Uri.parse(getServerUrl()).buildUpon()
        .appendQueryParameter(decodeString((byte) ((byte) encodedBytes[7]),
            (byte) ((byte) (-encodedBytes[32])),
            (byte) 32).intern(), String.valueOf(latitude))
        .appendQueryParameter(decodeString((byte) ((byte) (encodedBytes[9] + 1)),
            (byte) ((byte) (-encodedBytes[32])), (byte) ((byte) (-encodedBytes[32]) | 0x1c)).intern(),
            String.valueOf(longitude))
        .appendQueryParameter(decodeString((byte) ((byte) (encodedBytes[7] + 1)),
            (byte) ((byte) (encodedBytes[9] + 1)), (byte) ((byte) (encodedBytes[9] + 1) | 0x20)).intern(),
            String.valueOf(distance)).build().toString();
  }

  public String getPoiFromServer(double latitude, double longitude) {
    return getPoiFromServer(latitude, longitude, defaultRange);
  }

  /**
   * Returns whatever ServerClient yields for the built URL; no parsing happens here.
   */
  public String getPoiFromServer(double latitude, double longitude, double distance) {
    String url = buildPoiUrl(latitude, longitude, distance);
    return ServerClient.getDataFromServerSingle(url, timeoutMillis);
  }

}
