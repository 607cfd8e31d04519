/*
 * A report whose payload is a JSON string held in memory and sent as the body of a POST to the
 * report's URL. createRequest copies the report's own headers onto the request, adds one more
 * header whose name and value decodeString builds from the class's static fields, and attaches the
 * stored data. The cursor fields are static, so all instances share them, and setData, getData,
 * createRequest and decodeString each advance them modulo 128.
 */
package com.fenronor.jedai.core.reporter;

import com.fenronor.jedai.core.internal.HttpRequest;
import com.fenronor.jedai.core.internal.PostRequest;

import java.util.Map;

public class JsonReport extends Report {
    // Counters driving the integrity checks below
    private static int cursorA = 0;
    private static int cursorB = 1;
    private static byte[] byteTable = {};
    private static short[] shortTable;
    private static int keyA = -1363476305;
    private static int keyB = -697350363;
    private static int offset = 80;
    /**
     * Stays null until setData is called, and createRequest copies it into the body as is.
     */
    private String mData;

    /**
     * Each call moves the shared cursors: cursorA becomes (cursorB + 115) mod 128, then cursorB
     * becomes (cursorA + 55) mod 128. From the initial values 0 and 1 this gives cursorA 116, then
     * after = 171, which is odd, so cursorB ends at 43.
     */
    public void setData(final String mData) {
        final int next = cursorB + 115;
        cursorA = next % 128;
        final int n = next % 2;
        this.mData = mData;
        final int after = cursorA + 55;
        cursorB = after % 128;
        if (after % 2 == 0) {
            ((JsonReport) null).superHashCode();
        }
    }

    public String getData() {
        final int next = cursorA + 5;
        cursorB = next % 128;
        final String mData;
        if (next % 2 == 0) {
            mData = this.mData;
            ((JsonReport) null).superHashCode();
        } else {
            mData = this.mData;
        }
        return mData;
    }

    @Override
    public HttpRequest createRequest() {
        final PostRequest postRequest = new PostRequest(this.mUrl);
        // Report headers go on first, so the header put just below replaces any same-named entry
        // from mHeaders.
        this.updateHeaders(postRequest);
        // Both strings are rebuilt by decodeString and interned on every call rather than cached.
        final String key = decodeString(-81, (byte) 0, (short) 2, 1363476305, 697350430).intern();
        final String value = decodeString(-81, (byte) 0, (short) 119, 1363476317, 697350460).intern();
        postRequest.headers.put(key, value);
        postRequest.body = this.mData;
        final int next = JsonReport.cursorB + 41;
        JsonReport.cursorA = next % 128;
        final int n = next % 2;
        return postRequest;
    }

    public JsonReport(final String s, final Map<String, String> map) {
        super(s, map);
    }

    /**
     * Uses Report's one-argument constructor, which supplies an empty header map.
     */
    public JsonReport(final String s) {
        super(s);
    }

    // Decodes an obfuscated string from the lookup tables
    private static String decodeString(int lengthSeed, byte xorKey, final short shift, final int index, final int firstChar) {
        // Length is lengthSeed plus offset unless that sum is -1, in which case it is read from
        // byteTable (or shortTable when byteTable is null) at keyA + index. Both callers in
        // createRequest pass -81, and -81 + 80 gives -1, so they take that table path. The first
        // char is firstChar + keyB, and each later char adds (table entry + shift) XOR xorKey to
        // the previous one, walking the table backwards. A length of zero or less yields an empty
        // string.
        final StringBuilder sb = new StringBuilder();
        int length = lengthSeed + JsonReport.offset;
        boolean fromTable;
        if (length != -1) {
            final int next = JsonReport.cursorB + 63;
            JsonReport.cursorA = next % 128;
            final int n = next % 2;
            fromTable = false;
        } else {
            final int next = JsonReport.cursorA + 75;
            JsonReport.cursorB = next % 128;
            final int n = next % 2;
            fromTable = true;
        }
        if (fromTable) {
            if (JsonReport.byteTable != null) {
                final int next = JsonReport.cursorB + 95;
                JsonReport.cursorA = next % 128;
                length = (byte) (next % 2 != 0
                        ? JsonReport.byteTable[JsonReport.keyA + index] / JsonReport.offset
                        : JsonReport.byteTable[JsonReport.keyA + index] + JsonReport.offset);
            }
            else {
                length = (short) (JsonReport.shortTable[JsonReport.keyA + index] + JsonReport.offset);
            }
        }
        if (length > 0) {
            final int next = JsonReport.cursorB + 123;
            JsonReport.cursorA = next % 128;
            final int n = next % 2;
            int n5 = index + length - 2 + JsonReport.keyA + (fromTable ? 1 : 0);
            char c = (char)(firstChar + JsonReport.keyB);
            sb.append(c);
            for (int n6 = 1; n6 < length; ++n6) {
                final int step = JsonReport.cursorB + 37;
                JsonReport.cursorA = step % 128;
                final int stepParity = step % 2;
                int n7;
                short n8;
                if (JsonReport.byteTable != null) {
                    n7 = n5 - 1;
                    n8 = (byte)(JsonReport.byteTable[n5] + shift);
                }
                else {
                    n7 = n5 - 1;
                    n8 = (short)(JsonReport.shortTable[n5] + shift);
                }
                // Compound assignment narrows to char, so the running value wraps modulo 65536.
                c += n8 ^ xorKey;
                n5 = n7;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // Used by the integrity checks; calling it on null throws
    private int superHashCode() {
        return super.hashCode();
    }
}
