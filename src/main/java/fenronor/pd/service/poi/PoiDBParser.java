/*
 * Turns a JSON server response into a list of POI objects. parse reads one array from the
 * top-level object. For each element it reads an id and three strings, a center point via
 * parsePoint and a closed polygon via parsePolygon. It then packs the id and strings back into a
 * fresh JSON object stored as the POI's details text. All JSON keys, and the log message on
 * failure, come from decodeString.
 */
package fenronor.pd.service.poi;

import fenronor.pd.service.NotificationLogManager;
import fenronor.pd.service.ServiceLoggingSettings.LogType;
import fenronor.pd.service.util.Point;
import fenronor.pd.service.util.Polygon;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiDBParser {

  private static final byte encodedBytes[] = new byte[] { 17, -23, -46, -73, -16, 14, 4, -9, -6,
      -51, 75, -20, 12, -4, -19, -74, 64, 14, -26, -3, 6, -1, -16, 1, -6, -18, 7, -13, -3, 4, 1,
      -20, 8, -24, 1, 7, -10, -2, -6, -12, 0, -14, -16, -6, -8, 8, -2, -17, -7, 14, -16, 1, -6,
      0 };

  /**
   * Rebuilds an interned string from encodedBytes. The first char is 116 minus valueOffset, the
   * length is lengthOffset plus 2, and each later char adds the next table byte plus 5 to the
   * previous one. The index starts at 45 minus indexOffset and is bumped before each char, so
   * reading begins one past that position.
   */
  private static String decodeString(byte indexOffset, int lengthOffset, short valueOffset) {
    int value = 116 - valueOffset;
    int charsLength = lengthOffset + 2;
    int stringIndex = 45 - indexOffset;
    byte[] chars = new byte[charsLength];
    int i = 0;
    do {
      stringIndex++;
      chars[i] = (byte) value;
      if (++i == charsLength)
        return new String(chars, 0).intern();
      value += encodedBytes[stringIndex] + 5;
    } while (true);
  }

  /**
   * Adds the array elements as vertices in array order, then calls close() before build().
   */
  private Polygon parsePolygon(JSONArray jsonPolygon) throws JSONException {
    List<Point> poiPolygonPoints = new ArrayList<Point>();
    for (int i = 0; i < jsonPolygon.length(); ++i) {
      poiPolygonPoints.add(parsePoint(jsonPolygon.getJSONObject(i)));
    }
    return Polygon.Builder().addVerticesArray(poiPolygonPoints).close().build();
  }

  /**
   * Reads two doubles under two decoded keys and passes them to Point in that order. A missing or
   * non-numeric key throws JSONException up to parse.
   */
  private Point parsePoint(JSONObject jsonPoint) throws JSONException {
    return new Point(
        jsonPoint.getDouble(decodeString((byte) 42, (byte) encodedBytes[23], (byte) encodedBytes[32])),
        jsonPoint.getDouble(
            decodeString((byte) (-(byte) encodedBytes[7]), (byte) (-encodedBytes[37]), (byte) encodedBytes[32]))); 
  }

  public List<POI> parse(String jsonString) {
    // TextUtils.isEmpty is true for null or zero length, so an absent response yields null rather
    // than an empty list.
    if (TextUtils.isEmpty(jsonString))
      return null;
    List<POI> poisList;
    try {
      poisList = new ArrayList<POI>();
      JSONObject serverResponse = new JSONObject(jsonString);
      JSONArray poisJson = serverResponse
          .getJSONArray(decodeString((byte) encodedBytes[40], (byte) encodedBytes[26],
              (byte) encodedBytes[32]));
      // getLong, getString, getJSONObject and getJSONArray throw when a key is missing, so one bad
      // element aborts the whole parse.
      for (int i = 0; i < poisJson.length(); i++) {
        long poiId = poisJson.getJSONObject(i).getLong(decodeString((byte) (-encodedBytes[36]),
            (byte) encodedBytes[40], (byte) (encodedBytes[40] + 11)));
        String name = poisJson.getJSONObject(i).getString(decodeString((byte) 21,
            (byte) (-encodedBytes[37]), (byte) encodedBytes[20]));
        String address = poisJson.getJSONObject(i).getString(decodeString((byte) encodedBytes[20],
            (byte) (-encodedBytes[37]), (byte) encodedBytes[40]));
        String entity = poisJson.getJSONObject(i).getString(decodeString((byte) (-encodedBytes[27]),
            (byte) (-encodedBytes[37]), (byte) encodedBytes[40]));

        Point poiCenter = parsePoint(poisJson.getJSONObject(i).getJSONObject(
            decodeString((byte) (-encodedBytes[25]), (byte) encodedBytes[6], (byte) encodedBytes[0])));
        Polygon poiPolygon = parsePolygon(poisJson.getJSONObject(i).getJSONArray(decodeString(
            (byte) (-encodedBytes[19]), (byte) (-encodedBytes[37]), (byte) encodedBytes[6])));

        // details reuses the same decodeString arguments as the reads above, so it carries the
        // same four keys and values. It is stored in the POI as text, not as a JSONObject.
        JSONObject details = new JSONObject();
        details.put(decodeString((byte) (-encodedBytes[36]), (byte) encodedBytes[40], (byte) (encodedBytes[40] + 11)), poiId);
        details.put(decodeString((byte) 21, (byte) (-encodedBytes[37]), (byte) encodedBytes[20]),
            name);
        details.put(decodeString((byte) encodedBytes[20], (byte) (-encodedBytes[37]),
            (byte) encodedBytes[40]), address);
        details.put(decodeString((byte) (-encodedBytes[27]), (byte) (-encodedBytes[37]),
            (byte) encodedBytes[40]), entity);

        poisList.add(new POI(poiId, poiPolygon, poiCenter, details.toString()));
      }
    } catch (JSONException je) {
      NotificationLogManager.getInstance().log(LogType.GENERAL,
          decodeString((byte) 40, (byte) (-encodedBytes[25]), (byte) 42));
      poisList = Collections.emptyList();
    }
    return poisList;
  }
}
