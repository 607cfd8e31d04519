/*
 * Turns sensor data into CSV bytes. The static serialize builds one escaped CSV record from any
 * values. The instance methods either render data points, as optional metadata, then a header from
 * the first point, then one line per point, or put metadata in front of an already formatted byte
 * stream.
 */
package id.unify.sdk;

import com.amazonaws.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class CsvSerializer extends Serializer {
  /**
   * Joins the values into one line that ends in a line feed, and writes null as an empty field.
   * For example ("a", "b,c", null) gives a,"b,c", then a line feed, and he said "hi" becomes "he
   * said ""hi""".
   */
  static String serialize(Object... values) {
    StringBuilder builder = new StringBuilder();
    boolean first = false;
    for (Object value : values) {

      // Escape any occurrences of the escape character.
      String strValue = value == null ? "" : value.toString();
      strValue = strValue.replaceAll("\"", "\"\"");

      // Wrap strValue with the escape character if and only if it contains a comma, any escape characters, or a line feed.
      if (strValue.indexOf(',') != -1 ||
          strValue.indexOf('"') != -1 ||
          strValue.indexOf('\n') != -1) {
        strValue = "\"" + strValue + "\"";
      }

      // first starts false and flips after the first field, so commas go only between fields.
      if (!first) {
        first = true;
      } else {
        builder.append(',');
      }

      builder.append(strValue);
    }
    builder.append('\n');
    return builder.toString();
  }

  @Override
  public byte[] serialize(Iterator<SensorDataPoint> dataPointIterator, String csvFileMetadata) {
    StringBuilder csvString = new StringBuilder();
    if (csvFileMetadata != null) {
      csvString.append(csvFileMetadata);
    }
    // The header is taken from the first point only, so later points are written under its
    // columns. With no points the result is just the metadata, with no header.
    if (dataPointIterator.hasNext()) {
      SensorDataPoint firstPoint = dataPointIterator.next();
      csvString.append(firstPoint.getCsvHeader());
      csvString.append(firstPoint.toCsvLine());
    } else {
      return csvString.toString().getBytes();
    }
    while (dataPointIterator.hasNext()) {
      csvString.append(dataPointIterator.next().toCsvLine());
    }
    return csvString.toString().getBytes();
  }

  @Override
  public byte[] serialize(InputStream rawDataStream, String csvFileMetadata)
      throws IOException {
    // The whole stream is read into memory. Null or empty metadata returns those bytes unchanged;
    // otherwise the metadata bytes, in the platform default charset, come first.
    byte[] rawBytes = IOUtils.toByteArray(rawDataStream);
    if (csvFileMetadata == null || csvFileMetadata.isEmpty()) {
      return rawBytes;
    }
    // Prepend the metadata bytes to the raw data.
    byte[] csvMetadataBytes = csvFileMetadata.getBytes();
    byte[] concatBytes = new byte[csvMetadataBytes.length + rawBytes.length];
    System.arraycopy(csvMetadataBytes, 0, concatBytes, 0, csvMetadataBytes.length);
    System.arraycopy(rawBytes, 0, concatBytes, csvMetadataBytes.length, rawBytes.length);

    return concatBytes;
  }

  @Override
  public String getFileExtension() {
    return ".csv";
  }
}
