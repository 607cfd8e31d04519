package fenronor.pd.internal;

import android.util.Base64;

/**
 * Turns bytes into text for request parameters (Base64, one line).
 */
public class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
