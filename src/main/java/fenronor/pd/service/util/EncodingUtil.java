/*
 * Encodes a string by XORing each byte with 6, passing the bytes to ByteEncoder.encode, trimming
 * the result and then running it through nine regex replacements. decode rebuilds each pattern and
 * replacement on every call from keyChars, keyMask and a seed character. cursor and lastCursor are
 * static counters that both methods update on each call.
 */
package fenronor.pd.service.util;

import fenronor.pd.internal.ByteEncoder;

public class EncodingUtil {
    private static char[] keyChars;

    private static long keyMask = -1817978541598225261L;
    private static int cursor = 1;
    private static int lastCursor = 0;

    static {
        char[] chars = {};

        keyChars = chars;
    }

    // XORs every byte with 6, encodes the result and then applies a series of replacements
    public static String encodeString(String q) {
        String ret = null;

        try {
            byte[] inBytes = q.getBytes();
            byte[] outBytes = new byte[inBytes.length];

            // Trace: cursor starts at 1, so lastCursor becomes 100, and the loop sets cursor to
            // 221 % 128 = 93; empty input skips the loop and leaves cursor at 1.
            lastCursor = (cursor + 99) % 128;

            for (int i = 0, j = 0, k = inBytes.length; i < k; i++, j++) {
                cursor = (lastCursor + 121) % 128;

                // XOR with 6 flips two low bits and is its own inverse.
                outBytes[j] = (byte) (inBytes[i] ^ 6);
            }

            String temp = ByteEncoder.encode(outBytes);
            ret = new String(temp).trim();
        }
        catch (Exception e) {
        }

        // replaceAll reads each first argument as a regex and treats $ and \ in the replacement
        // specially; the steps run in order, so each one sees the previous output.
        return ret
                .replaceAll(decode('\u62d6', 1, 0).intern(), decode('\u7ae9', 3, 1).intern())
                .replaceAll(decode('\0', 1, 4).intern(), decode('\ued3b', 3, 5).intern())
                .replaceAll(decode('\0', 1, 8).intern(), decode('\0', 3, 9).intern())
                .replaceAll(decode('\u1aec', 2, 12).intern(), decode('\0', 3, 14).intern())
                .replaceAll(decode('\u6ec4', 1, 17).intern(), decode('\u5007', 3, 18).intern())
                .replaceAll(decode('\0', 1, 21).intern(), decode('\0', 3, 22).intern())
                .replaceAll(decode('\u1480', 1, 25).intern(), decode('\ua959', 3, 26).intern())
                .replaceAll(decode('\u1673', 1, 29).intern(), decode('\0', 3, 30).intern())
                .replaceAll(decode('\0', 1, 33).intern(), decode('\u90b7', 1, 34).intern());
    }

    private static String decode(char k, int l, int lOfst) {
        lastCursor = (cursor + 109) % 128;

        char[] decodedString = new char[l];

        int i = 0;
        while (i < l) {
            int step = cursor + 101;
            lastCursor = step % 128;

            // The parity of cursor + 101 picks the branch: with cursor 93 or 1, step is 194 or
            // 102, both even, so the first branch runs.
            if (step % 2 == 0) {
                // Mixes a table char, i * keyMask and the seed, and the char cast keeps the low 16
                // bits.
                decodedString[i] = (char) (int) (keyChars[lOfst + i] ^ i * keyMask ^ k);
                i++;
            }
            else {
                decodedString[i] = (char) (int) (keyChars[lOfst << i] % (i ^ keyMask) / k);
                // Adding 125 ends the loop for any length up to 125, and the calls use lengths 1
                // to 3.
                i += 125;
            }
        }

        return new String(decodedString);
    }
}
