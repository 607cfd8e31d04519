/*
 * Default uncaught-exception handler: it saves the crashing thread's stack trace in shared
 * preferences, then passes the exception to the handler that FenronorUtil recorded before
 * installing this one.
 */
package fenronor.pd.service.util;

import android.content.Context;
import android.content.SharedPreferences;

class CrashHandler  implements Thread.UncaughtExceptionHandler{
    private static final byte[] encodedNames = {42, -2, 123, 68, 7, -25, 10, -19, -43, 43, -29, -6, 3, -4, -19, -2, -9, 4, -25,
            -2, -2, -16, 1, -2, 3, -20, -7, -27, 11, -23};
    final  FenronorUtil fenronorUtil;

    CrashHandler(FenronorUtil fenronorUtil) {
        this.fenronorUtil = fenronorUtil;
    }

    // Decodes an obfuscated string from encodedNames
    private static String decodeString(int start, byte halfLength, short offset) {
        // The output has 14 - 2 * halfLength bytes: the first is 99 - 29 * start, and each next
        // one is the previous value plus 8 plus encodedNames at an index that starts at offset + 5
        // and rises by one.
        int value = 99 - start * 29;
        int index = offset + 4;
        byte[] chars = new byte[14 - halfLength * 2];
        int pos = 0;
        while (true) {
            chars[pos] = (byte) value;
            pos++;
            if (pos == chars.length) {
                break;
            }
            index++;
            value = encodedNames[index] + value + 8;
        }
        return new String(chars, 0);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Context context = fenronorUtil.context;
        SharedPreferences prefs = context.getSharedPreferences(decodeString((byte) encodedNames[22], (byte) (encodedNames[22] - 1), (byte) ((encodedNames[22] - 1) | 0xc)).intern(), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(decodeString((byte) (encodedNames[22] - 1), (byte) (encodedNames[22] - 1), (byte) -encodedNames[22]).intern(), FenronorUtil.getStackTrace(ex));
        // commit writes synchronously, so the trace is stored before control passes to the
        // previous handler.
        editor.commit();
        fenronorUtil.previousHandler.uncaughtException(thread, ex);
    }
}
