/*
 * Turns any number of values into one CSV row: each value is rendered as text, escaped, and joined
 * with commas, and the row ends with a newline.
 */
package id.unify.sdk.common;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;

public class CsvSerializer {
    public static String serialize(Object... objects) {
        StringBuilder stringBuilder = new StringBuilder();
        DecimalFormat decimalFormat = Utilities.enUsDecimalFormat.get();
        for (Object object : objects) {
            stringBuilder.append(csvSafeString(objectToString(object,
                    decimalFormat)));
            stringBuilder.append(',');
        }
        if (objects.length > 0) {
            // remove last ','
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

            // The row collapses to "" only when nothing is left after the final comma is removed,
            // which happens with one argument that renders empty, as in serialize(null);
            // serialize(null, null) still yields ",\n".
            if (stringBuilder.length() > 0) {
                stringBuilder.append('\n');
            } else {
                return "";
            }
        }
        return stringBuilder.toString();
    }

    private static String objectToString(Object object,
                                         DecimalFormat decimalFormat) {
        // Null values and NaN or infinite numbers all become empty fields; other numbers use the
        // shared en-US decimal format.
        if (object == null) {
            return "";
        }
        if (object instanceof Number) {
            if (Utilities.isNaNOrInfinity((Number) object)) {
                return "";
            }
            return decimalFormat.format(object, new StringBuffer(),
                    new FieldPosition(NumberFormat.FRACTION_FIELD)).toString();

        } else {
            return object.toString();
        }
    }

    private static String csvSafeString(String data) {
        // Quotes are doubled before the wrapping check, so say "hi" is emitted as "say ""hi""".
        data = data.replaceAll("\"", "\"\"");
        boolean needQuote = false;
        char[] specialChars = {',', '"', '\n'};
        for (char c : specialChars) {
            if (data.indexOf(c) >= 0) {
                needQuote = true;
                break;
            }
        }
        return needQuote ? ('"' + data + '"') : data;
    }
}
