package com.fenronor.jedai.core.config;

import com.fenronor.jedai.core.internal.CharArrayCipher;
import com.fenronor.jedai.core.internal.BlockCipher;
import com.fenronor.jedai.core.internal.KeyMixer;
import com.fenronor.jedai.core.internal.CharPairMath;
import com.fenronor.jedai.core.internal.PairSwapper;
import com.fenronor.jedai.core.internal.JsonModel;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JedAISDKConfig extends JsonModel {

    static final String FENRONOR_DEFAULT_CONFIG = "";
    private static int cursorA;
    private static int cursorB = 1;
    private static int[] keyTable = {};
    private FenronorDefaultConfig mFenronorDefaultConfig = new FenronorDefaultConfig();

    public FenronorDefaultConfig getFenronorDefaultConfig() {
        int previous = cursorB;
        cursorA = (previous + 19) % 128;
        FenronorDefaultConfig value = mFenronorDefaultConfig;
        cursorB = (cursorA + 11) % 128;
        return value;
    }

    @Override
    public Object toJSON() {
        try {
            JSONObject root = new JSONObject();
            root.put(decodeString(new int[]{}, 19).intern(), mFenronorDefaultConfig.toJSON());
            cursorA = (cursorB + 9) % 128;
            return root;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Decodes an obfuscated key string from packed 32-bit words.
    private static String decodeString(int[] data, int length) {
        final char[] chunk = new char[4];
        final char[] out = new char[data.length << 1];
        final int[] keys = keyTable.clone();

        cursorB = (cursorA + 5) % 128;
        int i = 0;
        while (i < data.length) {
            chunk[0] = (char) (data[i] >> 16);
            chunk[1] = (char) data[i];
            int j = i + 1;
            chunk[2] = (char) (data[j] >> 16);
            chunk[3] = (char) data[j];
            BlockCipher.decrypt(chunk, keys, false);
            int wordIndex = i << 1;
            out[wordIndex] = chunk[0];
            out[wordIndex + 1] = chunk[1];
            out[wordIndex + 2] = chunk[2];
            out[wordIndex + 3] = chunk[3];
            i = i + 2;
            cursorB = (cursorA + 57) % 128;
        }

        return new String(out, 0, length);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Default configuration with its operational and capture settings.
     */
    public static class FenronorDefaultConfig extends JsonModel {

        private static int cursorA = 1;
        private static int cursorB;
        private static char[] charTable = {};
        private static int shiftKey = 57;
        private static boolean flagA = true;
        private static boolean flagB = true;
        public AppInfo appInfo = new AppInfo();
        private Operational operational = new Operational();
        public CaptureSettings captureSettings = new CaptureSettings();

        public Operational getOperational() {
            int previous = cursorB;
            cursorA = (previous + 11) % 128;
            Operational value = operational;
            cursorA = (cursorB + 103) % 128;
            return value;
        }

        @Override
        public Object toJSON() {
            try {
                JSONObject root = new JSONObject();
                root.put(decodeText(127, null, null, "").intern(), appInfo.toJSON());
                root.put(decodeText(127, null, null, "").intern(), operational.toJSON());
                root.put(decodeText(127, null, null, "").intern(), captureSettings.toJSON());
                int counter = cursorA + 5;
                cursorB = counter % 128;
                if (counter % 2 != 0) {
                    int trap = ((Object[]) null).length;
                }
                return root;
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        // Decodes an obfuscated key string through a lookup table.
        private static String decodeText(int shiftValue, int[] indexes, String packedData, String rawText) {
            try {
                int counter = cursorB + 19;
                cursorA = counter % 128;
                if (counter % 2 == 0) {
                    int trap = ((Object[]) null).length;
                }
                byte[] rawBytes = rawText != null ? rawText.getBytes("") : null;
                char[] sourceChars = packedData != null ? packedData.toCharArray() : null;
                char[] keyChars = charTable;
                int delta = shiftKey;
                if (!flagB) {
                    if (!flagA) {
                        int len = indexes.length;
                        char[] target = new char[len];
                        for (int k = 0; k < len; k++) {
                            cursorB = (cursorA + 103) % 128;
                            target[k] = (char) (keyChars[indexes[len - 1 - k] - shiftValue] - delta);
                        }
                        String result = new String(target);
                        counter = cursorB + 119;
                        cursorA = counter % 128;
                        if (counter % 2 == 0) {
                            int trap = 30 / 0;
                        }
                        return result;
                    }
                    int len = sourceChars.length;
                    char[] target = new char[len];
                    for (int i = 0; i < len; i++) {
                        cursorB = (cursorA + 73) % 128;
                        target[i] = (char) (keyChars[sourceChars[len - 1 - i] - shiftValue] - delta);
                    }
                    return new String(target);
                }
                int len = rawBytes.length;
                char[] target = new char[len];
                int j = 0;
                while (j < len) {
                    counter = cursorB + 79;
                    cursorA = counter % 128;
                    if (counter % 2 == 0) {
                        target[j] = (char) (keyChars[rawBytes[len >>> 0 << j] / shiftValue] / delta);
                        j = j + 56;
                        continue;
                    }
                    target[j] = (char) (keyChars[rawBytes[len - 1 - j] + shiftValue] - delta);
                    j = j + 1;
                }
                return new String(target);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        /**
         * Capture settings: batch, screen size and an enabled flag.
         */
        public static final class CaptureSettings extends JsonModel {
            private static int cursorA = 1;
            private static int cursorB;
            public BatchSettings batch = new BatchSettings();
            public ScreenSize screen = new ScreenSize();
            public EnabledFlag flag = new EnabledFlag();
            private static int flagCursor;
            private static char maskKey = '\u24a7';
            private static long seed;

            @Override
            public final Object toJSON() {
                try {
                    JSONObject root = new JSONObject();
                    root.put(decodeText("", 356761266, '\ucad1', "", "").intern(), batch.toJSON());
                    root.put(decodeText("", 0, '\u1c05', "", "").intern(), screen.toJSON());
                    root.put(decodeText("", -769784829, '\0', "", "").intern(), flag.toJSON());
                    cursorB = (cursorA + 93) % 128;
                    return root;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Decodes an obfuscated key string with a mixed key stream.
            private static String decodeText(String prefix, int length, char key, String payload, String fallback) {
                int counter = cursorB + 55;
                cursorA = counter % 128;
                if (counter % 2 == 0) {
                    ((CaptureSettings) null).superHashCode();
                }
                char[] fallbackChars = fallback != null ? fallback.toCharArray() : null;
                char[] payloadChars = payload != null ? payload.toCharArray() : null;
                char[] prefixChars = prefix != null ? prefix.toCharArray() : null;

                char[] baseChars = prefixChars.clone();
                char[] secondary = fallbackChars.clone();
                baseChars[0] = (char) (key ^ baseChars[0]);
                secondary[2] += (char) length;

                int i = 0;
                int size = payloadChars.length;
                char[] target = new char[size];
                while (i < size) {
                    counter = cursorA + 101;
                    cursorB = counter % 128;
                    if (counter % 2 != 0) {
                        KeyMixer.mix(baseChars, secondary, i);
                        target[i] = (char) (int) ((payloadChars[i] | baseChars[i % 5 + 5] | seed | flagCursor) + maskKey);
                        i = i + 23;
                        continue;
                    }
                    KeyMixer.mix(baseChars, secondary, i);
                    target[i] = (char) (int) (payloadChars[i] ^ baseChars[(i + 3) % 4] ^ seed ^ flagCursor ^ maskKey);
                    i = i + 1;
                }
                return new String(target);
            }

            private int superHashCode() {
                return super.hashCode();
            }

            /**
             * Single enabled flag.
             */
            public static final class EnabledFlag extends JsonModel {
                private static int cursorA;
                private static int cursorB = 1;
                private static char keyShift = 3;
                private static char[] keyText = {};
                public boolean enabled = false;

                public final boolean isEnabled() {
                    int previous = cursorA;
                    cursorB = (previous + 51) % 128;
                    boolean value = enabled;
                    int counter = cursorB + 123;
                    cursorA = counter % 128;
                    if (counter % 2 != 0) {
                        ((EnabledFlag) null).superHashCode();
                    }
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject root = new JSONObject();
                        root.put(decodeText((byte) 88, "", 6).intern(), enabled);
                        int counter = cursorA + 67;
                        cursorB = counter % 128;
                        if (counter % 2 == 0) {
                            int trap = 67 / 0;
                        }
                        return root;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string pair by pair through a key square.
                private static String decodeText(byte key, String payload, int length) {
                    char[] payloadChars = payload != null ? payload.toCharArray() : null;
                    char[] keyChars = keyText;
                    char delta = keyShift;
                    char[] data = new char[length];
                    if (length % 2 != 0) {
                        length = length - 1;
                        data[length] = (char) (payloadChars[length] - key);
                    }
                    if (length > 1) {
                        int i = 0;
                        while (i < length) {
                            char first = payloadChars[i];
                            int pairIndex = i + 1;
                            char second = payloadChars[pairIndex];
                            if (first != second) {
                                int rowFirst = CharPairMath.row(first, delta);
                                int colFirst = CharPairMath.column(first, delta);
                                int rowSecond = CharPairMath.row(second, delta);
                                int colSecond = CharPairMath.column(second, delta);
                                if (colFirst != colSecond) {
                                    if (rowFirst != rowSecond) {
                                        int swappedFirst = CharPairMath.cell(rowFirst, colSecond, delta);
                                        int swappedSecond = CharPairMath.cell(rowSecond, colFirst, delta);
                                        data[i] = keyChars[swappedFirst];
                                        data[pairIndex] = keyChars[swappedSecond];
                                    } else {
                                        int nextFirst = CharPairMath.next(colFirst, delta);
                                        int nextSecond = CharPairMath.next(colSecond, delta);
                                        data[i] = keyChars[CharPairMath.cell(rowFirst, nextFirst, delta)];
                                        data[pairIndex] = keyChars[CharPairMath.cell(rowSecond, nextSecond, delta)];
                                    }
                                } else {
                                    cursorB = (cursorA + 87) % 128;
                                    int nextFirst = CharPairMath.next(rowFirst, delta);
                                    int nextSecond = CharPairMath.next(rowSecond, delta);
                                    data[i] = keyChars[CharPairMath.cell(nextFirst, colFirst, delta)];
                                    data[pairIndex] = keyChars[CharPairMath.cell(nextSecond, colSecond, delta)];
                                }
                            } else {
                                data[i] = (char) (first - key);
                                data[pairIndex] = (char) (second - key);
                            }
                            i += 2;
                            cursorB = (cursorA + 11) % 128;
                        }
                    }
                    return new String(data);
                }

                private int superHashCode() {
                    return super.hashCode();
                }
            }

            /**
             * Three integer screen settings.
             */
            public static final class ScreenSize extends JsonModel {
                private static int cursorA = 1;
                private static int height;
                private static char[] keyText = {};
                public int width = 1;
                public int height2 = 1080;
                public int depth = 600;

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject root = new JSONObject();
                        root.put(decodeBytes(false, new int[]{}, "").intern(), width);
                        root.put(decodeBytes(true, new int[]{}, "").intern(), height2);
                        root.put(decodeBytes(true, new int[]{}, null).intern(), depth);
                        height = (cursorA + 45) % 128;
                        return root;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string from a slice of the key table.
                private static String decodeBytes(boolean reverse, int[] indexes, String rawData) throws UnsupportedEncodingException {
                    cursorA = (height + 77) % 128;
                    byte[] bytes = rawData != null ? rawData.getBytes("") : null;
                    int i = 0;
                    int startOffset = indexes[0];
                    int length = indexes[1];
                    int shiftUp = indexes[2];
                    int shiftDown = indexes[3];

                    char[] data = new char[length];
                    System.arraycopy(keyText, startOffset, data, 0, length);

                    char[] sourceArray;
                    if (bytes != null) {
                        sourceArray = new char[length];
                        char carry = 0;
                        for (int pos = 0; pos < length; pos++) {
                            cursorA = (height + 33) % 128;
                            if (bytes[pos] == 1) {
                                cursorA = (height + 9) % 128;
                                sourceArray[pos] = (char) ((data[pos] << 1) + 1 - carry);
                            } else {
                                sourceArray[pos] = (char) ((data[pos] << 1) - carry);
                                height = (cursorA + 21) % 128;
                            }
                            carry = sourceArray[pos];
                        }
                    } else {
                        sourceArray = data;
                    }

                    if (shiftDown > 0) {
                        cursorA = (height + 43) % 128;
                        char[] copy = new char[length];
                        System.arraycopy(sourceArray, 0, copy, 0, length);
                        int split = length - shiftDown;
                        System.arraycopy(copy, 0, sourceArray, split, shiftDown);
                        System.arraycopy(copy, shiftDown, sourceArray, 0, split);
                    }

                    char[] decoded;
                    if (reverse) {
                        int counter = height + 57;
                        cursorA = counter % 128;
                        decoded = new char[length];
                        int mirrorIndex = counter % 2 == 0 ? 1 : 0;
                        for (; mirrorIndex < length; mirrorIndex = mirrorIndex + 1) {
                            cursorA = (height + 27) % 128;
                            decoded[mirrorIndex] = sourceArray[length - mirrorIndex - 1];
                        }
                    } else {
                        decoded = sourceArray;
                    }

                    if (shiftUp > 0) {
                        height = (cursorA + 33) % 128;
                        while (i < length) {
                            decoded[i] -= indexes[2];
                            i = i + 1;
                        }
                    }

                    return new String(decoded);
                }
            }

            /**
             * Batch settings.
             */
            public static final class BatchSettings extends JsonModel {
                private static int cursorA = 93;
                private static int cursorB = 1;
                public boolean enabled = false;
                public String endpoint = "";
                public int maxItems = 2000;
                public int intervalSeconds = 10;
                public boolean compress = true;
                private static int cursorC;

                public final boolean isEnabled() {
                    int previous = cursorB;
                    cursorC = (previous + 91) % 128;
                    boolean value = enabled;
                    cursorC = (cursorB + 73) % 128;
                    return value;
                }

                public final boolean isCompressed() {
                    int counter = cursorB + 55;
                    cursorC = counter % 128;
                    boolean value = compress;
                    if (counter % 2 != 0) {
                        ((BatchSettings) null).superHashCode();
                    }
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject root = new JSONObject();
                        root.put(decodeText(193, 3, 6, "", false).intern(), enabled);
                        root.put(decodeText(195, 2, 3, "", false).intern(), endpoint);
                        root.put(decodeText(195, 11, 13, "", false).intern(), maxItems);
                        root.put(decodeText(196, 10, 16, "", false).intern(), intervalSeconds);
                        root.put(decodeText(198, 6, 6, "", true).intern(), compress);
                        cursorC = (cursorB + 75) % 128;
                        return root;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string by shifting, rotating and reversing.
                private static String decodeText(int prefix, int length, int inner, String text, boolean reverse) {
                    cursorC = (cursorB + 117) % 128;
                    char[] source = text != null ? text.toCharArray() : null;
                    char[] output = new char[inner];
                    for (int i = 0; i < inner; i++) {
                        cursorB = (cursorC + 1) % 128;
                        output[i] = (char) (source[i] + prefix);
                        output[i] -= cursorA;
                    }
                    if (length > 0) {
                        cursorC = (cursorB + 65) % 128;
                        char[] workBuffer = new char[inner];
                        System.arraycopy(output, 0, workBuffer, 0, inner);
                        int split = inner - length;
                        System.arraycopy(workBuffer, 0, output, split, length);
                        System.arraycopy(workBuffer, length, output, 0, split);
                    }
                    if (reverse) {
                        char[] reversed = new char[inner];
                        cursorC = (cursorB + 67) % 128;
                        int destIndex = 0;
                        while (destIndex < inner) {
                            int counter = cursorC + 73;
                            cursorB = counter % 128;
                            if (counter % 2 == 0) {
                                reversed[destIndex] = output[inner / destIndex * 1];
                                destIndex = destIndex + 113;
                                continue;
                            }
                            reversed[destIndex] = output[inner - destIndex - 1];
                            destIndex = destIndex + 1;
                        }
                        return new String(reversed);
                    }
                    return new String(output);
                }

                private int superHashCode() {
                    return super.hashCode();
                }
            }

        }

        /**
         * Operational settings.
         */
        public static class Operational extends JsonModel {
            private static int cursorB = 1;
            private static int cursorC;
            public Flag flag = new Flag();
            public Names names = new Names();
            public Policy policy = new Policy();
            public Toggle toggle = new Toggle();
            public Sync sync = new Sync();
            public Monitoring monitoring = new Monitoring();
            private UserProfile profile = new UserProfile();
            private UserSchedule schedule = new UserSchedule();
            private static char cursorA = '\u0006';
            private static char[] charTable = {};

            public UserProfile getUserProfile() {
                int previous = cursorB;
                cursorC = (previous + 3) % 128;
                UserProfile value = profile;
                int counter = cursorC + 99;
                cursorB = counter % 128;
                if (counter % 2 == 0) {
                    ((Operational) null).superHashCode();
                }
                return value;
            }

            public UserSchedule getUserSchedule() {
                int run = cursorB;
                cursorC = (run + 83) % 128;
                UserSchedule value = schedule;
                cursorB = (cursorC + 35) % 128;
                return value;
            }

            @Override
            public Object toJSON() {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put(decodeText((byte) 117, "", 5).intern(), flag.toJSON());
                    payload.put(decodeText((byte) 67, "", 7).intern(), names.toJSON());
                    payload.put(decodeText((byte) 9, "", 6).intern(), policy.toJSON());
                    payload.put(decodeText((byte) 27, "", 9).intern(), toggle.toJSON());
                    payload.put(decodeText((byte) 114, "", 19).intern(), sync.toJSON());
                    payload.put(decodeText((byte) 37, "", 9).intern(), monitoring.toJSON());
                    payload.put(decodeText((byte) 4, "", 11).intern(), profile.toJSON());
                    payload.put(decodeText((byte) 33, "", 12).intern(), schedule.toJSON());
                    int counter = cursorB + 25;
                    cursorC = counter % 128;
                    if (counter % 2 == 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return payload;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Decodes an obfuscated key string pair by pair through a key square.
            private static String decodeText(byte key, String source, int length) {
                int counter = cursorC + 89;
                cursorB = counter % 128;
                if (counter % 2 == 0) {
                    int trap = ((Object[]) null).length;
                }
                char[] text = source != null ? source.toCharArray() : null;
                char[] table = charTable;
                char mark = cursorA;
                char[] output = new char[length];

                if (length % 2 != 0) {
                    --length;
                    output[length] = (char) (text[length] - key);
                }

                if (length > 1) {
                    int i = 0;
                    while (i < length) {
                        cursorB = (cursorC + 39) % 128;
                        char left = text[i];
                        int pos = i + 1;
                        char right = text[pos];
                        if (left != right) {
                            int sideOne = CharPairMath.row(left, mark);
                            int parityOne = CharPairMath.column(left, mark);
                            int sideTwo = CharPairMath.row(right, mark);
                            int parityTwo = CharPairMath.column(right, mark);
                            if (parityOne == parityTwo) {
                                cursorB = (cursorC + 45) % 128;
                                int nextOne = CharPairMath.next(sideOne, mark);
                                int nextTwo = CharPairMath.next(sideTwo, mark);
                                output[i] = table[CharPairMath.cell(nextOne, parityOne, mark)];
                                output[pos] = table[CharPairMath.cell(nextTwo, parityTwo, mark)];
                            } else if (sideOne != sideTwo) {
                                int cellOne = CharPairMath.cell(sideOne, parityTwo, mark);
                                int cellTwo = CharPairMath.cell(sideTwo, parityOne, mark);
                                output[i] = table[cellOne];
                                output[pos] = table[cellTwo];
                            } else {
                                cursorC = (cursorB + 85) % 128;
                                int nextOne = CharPairMath.next(parityOne, mark);
                                int nextTwo = CharPairMath.next(parityTwo, mark);
                                output[i] = table[CharPairMath.cell(sideOne, nextOne, mark)];
                                output[pos] = table[CharPairMath.cell(sideTwo, nextTwo, mark)];
                            }
                        } else {
                            output[i] = (char) (left - key);
                            output[pos] = (char) (right - key);
                        }
                        i += 2;
                        cursorB = (cursorC + 45) % 128;
                    }
                }
                return new String(output);
            }

            private int superHashCode() {
                return super.hashCode();
            }

            /**
             * User schedule settings with a report.
             */
            public static class UserSchedule extends JsonModel {

                public boolean enabled = false;
                private Report report = new Report();
                private static int cursorA = 1;
                private static int cursorB;
                private static char keyA = '\u3f7a';
                private static char keyB = '\uf671';
                private static char keyC = '\uf6ad';
                private static char keyD = '\u3429';

                public final boolean isEnabled() {
                    int counter = cursorA + 117;
                    cursorB = counter % 128;
                    boolean value = enabled;
                    if (counter % 2 != 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return value;
                }

                public Report getReport() {
                    int s = cursorA;
                    cursorB = (s + 93) % 128;
                    Report tt = report;
                    s = cursorA;
                    cursorB = (s + 87) % 128;
                    return tt;
                }

                @Override
                public Object toJSON() {
                    try {
                        JSONObject node = new JSONObject();
                        node.put(decodeText("").intern(), enabled);
                        node.put(decodeText("").intern(), report.toJSON());
                        cursorA = (cursorB + 29) % 128;
                        return node;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string two characters at a time.
                private static String decodeText(String text) {
                    int counter = cursorA + 9;
                    cursorB = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = 69 / 0;
                    }
                    char[] data = null;
                    if (text != null) {
                        data = text.toCharArray();
                        cursorB = (cursorA + 73) % 128;
                    }
                    char[] output = new char[data.length];
                    char[] pair = new char[2];
                    for (int pos = 0; pos < data.length; pos += 2) {
                        pair[0] = data[pos];
                        pair[1] = data[pos + 1];
                        PairSwapper.decrypt(pair, keyC, keyB, keyD, keyA);
                        output[pos] = pair[0];
                        output[pos + 1] = pair[1];
                    }
                    char keyChar = output[0];
                    return new String(output, 1, keyChar);
                }

                /**
                 * Report settings of the user schedule.
                 */
                public static class Report extends JsonModel {

                    public String url = "";
                    public int retries = 1;
                    public int timeout = 240;
                    public int interval = 1440;
                    public boolean active = false;
                    private static int cursorA = 1;
                    private static int cursorB;
                    private static char[] charTable = {};

                    public String getUrl() {
                        int counter = cursorA + 51;
                        cursorB = counter % 128;
                        String urlValue = url;
                        if (counter % 2 != 0) {
                            int trap = 8 / 0;
                        }
                        counter = cursorB + 61;
                        cursorA = counter % 128;
                        if (counter % 2 == 0) {
                            int trap = ((Object[]) null).length;
                        }
                        return urlValue;
                    }

                    public int getInterval() {
                        int counter = cursorB + 5;
                        cursorA = counter % 128;
                        int intervalValue = interval;
                        if (counter % 2 == 0) {
                            int trap = ((Object[]) null).length;
                        }
                        return intervalValue;
                    }

                    public boolean isActive() {
                        int counter = cursorB + 33;
                        cursorA = counter % 128;
                        boolean result = active;
                        if (counter % 2 == 0) {
                            int trap = 33 / 0;
                        }
                        cursorA = (cursorB + 51) % 128;
                        return result;
                    }

                    @Override
                    public Object toJSON() {
                        try {
                            JSONObject node = new JSONObject();
                            node.put(decodeText(false, new int[]{}, "").intern(), url);
                            node.put(decodeText(false, new int[]{}, "").intern(), retries);
                            node.put(decodeText(true, new int[]{}, "").intern(), timeout);
                            node.put(decodeText(false, new int[]{}, "").intern(), interval);
                            node.put(decodeText(false, new int[]{}, "").intern(), active);
                            int counter = cursorA + 23;
                            cursorB = counter % 128;
                            if (counter % 2 != 0) {
                                ((Report) null).superHashCode();
                            }
                            return node;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string from a slice of the key table.
                    private static String decodeText(boolean flip, int[] config, String text)
                            throws UnsupportedEncodingException {
                        cursorB = (cursorA + 79) % 128;
                        int i = 0;
                        byte[] marks = text != null ? text.getBytes("") : null;
                        int start = config[0];
                        int length = config[1];
                        int shiftLeft = config[2];
                        int shiftRight = config[3];
                        char[] slice = new char[length];
                        System.arraycopy(charTable, start, slice, 0, length);
                        char[] intermediate;
                        if (marks != null) {
                            cursorB = (cursorA + 15) % 128;
                            intermediate = new char[length];
                            char p = 0;
                            for (int ss = 0; ss < length; ss++) {
                                if (marks[ss] == 1) {
                                    intermediate[ss] = (char) ((slice[ss] << 1) + 1 - p);
                                } else {
                                    intermediate[ss] = (char) ((slice[ss] << 1) - p);
                                }
                                p = intermediate[ss];
                            }
                        } else {
                            intermediate = slice;
                        }
                        if (shiftRight > 0) {
                            cursorB = (cursorA + 27) % 128;
                            char[] work = new char[length];
                            System.arraycopy(intermediate, 0, work, 0, length);
                            int offset = length - shiftRight;
                            System.arraycopy(work, 0, intermediate, offset, shiftRight);
                            System.arraycopy(work, shiftRight, intermediate, 0, offset);
                        }
                        char[] finalData;
                        if (flip) {
                            finalData = new char[length];
                            cursorB = (cursorA + 59) % 128;
                            int pos = 0;
                            while (pos < length) {
                                int counter = cursorB + 55;
                                cursorA = counter % 128;
                                if (counter % 2 == 0) {
                                    finalData[pos] = intermediate[length % pos >>> 1];
                                    pos += 97;
                                    continue;
                                }
                                finalData[pos] = intermediate[length - pos - 1];
                                pos++;
                            }
                        } else {
                            finalData = intermediate;
                        }
                        if (shiftLeft > 0) {
                            while (i < length) {
                                int counter = cursorA + 111;
                                cursorB = counter % 128;
                                if (counter % 2 != 0) {
                                    finalData[i] /= config[5];
                                    i += 94;
                                    continue;
                                }
                                finalData[i] -= config[2];
                                i++;
                            }
                        }
                        String result = new String(finalData);
                        cursorB = (cursorA + 45) % 128;
                        return result;
                    }

                    private int superHashCode() {
                        return super.hashCode();
                    }
                }

            }

            /**
             * User profile settings with a report and the active profiles.
             */
            public static class UserProfile extends JsonModel {
                private Report report = new Report();
                public boolean enabled = false;
                private static long seed = 4869808876915215088L;
                private Set<String> profiles = new HashSet<>();
                private static int cursorA = 1;
                private static int cursorB;

                public final boolean isEnabled() {
                    int ss = cursorB;
                    cursorA = (ss + 103) % 128;
                    boolean cg = enabled;
                    int counter = cursorB + 115;
                    cursorA = counter % 128;
                    if (counter % 2 == 0) {
                        ((UserProfile) null).superHashCode();
                    }
                    return cg;
                }

                public Report getReport() {
                    int counter = cursorA + 29;
                    cursorB = counter % 128;
                    Report result = report;
                    if (counter % 2 != 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return result;
                }

                public Set<String> getActiveProfiles() {
                    int counter = cursorA + 71;
                    cursorB = counter % 128;
                    Set<String> result = profiles;
                    if (counter % 2 != 0) {
                        int trap = 28 / 0;
                    }
                    return result;
                }

                @Override
                public Object toJSON() {
                    try {
                        JSONArray array = new JSONArray();
                        Iterator<String> loop = profiles.iterator();
                        while (loop.hasNext()) {
                            cursorB = (cursorA + 43) % 128;
                            array.put(loop.next());
                            cursorA = (cursorB + 111) % 128;
                        }

                        JSONObject node = new JSONObject();
                        node.put(decodeText("").intern(), enabled);
                        node.put(decodeText("").intern(), report.toJSON());
                        node.put(decodeText("").intern(), array);
                        return node;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string whose first character is the key.
                private static String decodeText(String text) {
                    cursorA = (cursorB + 27) % 128;
                    char[] data = null;
                    if (text != null) {
                        cursorA = (cursorB + 75) % 128;
                        data = text.toCharArray();
                    }
                    char key = data[0];
                    char[] output = new char[data.length - 1];
                    cursorA = (cursorB + 15) % 128;

                    for (int i = 1; i < data.length; i++) {
                        output[i - 1] = (char) (int) (data[i] ^ i * key ^ seed);
                    }

                    return new String(output);
                }

                private int superHashCode() {
                    return super.hashCode();
                }

                /**
                 * Report settings of the user profile.
                 */
                public static class Report extends JsonModel {

                    public String url = "";
                    public int retries = 1;
                    public int timeout = 240;
                    public int interval = 1440;
                    public boolean active = false;
                    private static int cursorA = 1;
                    private static int cursorB;

                    public String getUrl() {
                        int counter = cursorA + 79;
                        cursorB = counter % 128;
                        String result = url;
                        if (counter % 2 != 0) {
                            ((Report) null).superHashCode();
                        }
                        return result;
                    }

                    public int getInterval() {
                        int counter = cursorA + 95;
                        cursorB = counter % 128;
                        int result = interval;
                        if (counter % 2 != 0) {
                            int trap = ((Object[]) null).length;
                        }
                        return result;
                    }

                    public boolean isActive() {
                        int counter = cursorB + 119;
                        cursorA = counter % 128;
                        boolean result = active;
                        if (counter % 2 == 0) {
                            int trap = ((Object[]) null).length;
                        }
                        cursorB = (cursorA + 125) % 128;
                        return result;
                    }

                    @Override
                    public Object toJSON() {
                        try {
                            JSONObject root = new JSONObject();
                            root.put(decodeText(-12, (byte) 0, (short) -83, -1492811829, -934182179).intern(), url);
                            root.put(decodeText(-12, (byte) 0, (short) -30, -1492811826, -934182179).intern(), retries);
                            root.put(decodeText(-12, (byte) 0, (short) 126, -1492811817, -934182187).intern(), timeout);
                            root.put(decodeText(-12, (byte) 0, (short) -122, -1492811805, -934182191).intern(), interval);
                            root.put(decodeText(-12, (byte) 0, (short) 59, -1492811797, -934182199).intern(), active);
                            int counter = cursorA + 67;
                            cursorB = counter % 128;
                            if (counter % 2 != 0) {
                                int trap = ((Object[]) null).length;
                            }
                            return root;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    static private int keyA = 934182264;
                    static private int keyB = 1492811829;
                    static private short[] shorts;
                    static private byte[] bytes = {};
                    private static int offset = 11;

                    // Decodes an obfuscated key string as a running sum of table deltas.
                    private static String decodeText(int count, byte key, short delta, int base, int seed) {
                        StringBuilder buffer = new StringBuilder();
                        int length = count + offset;
                        boolean terminated = length == -1;
                        if (terminated) {
                            if (bytes != null) {
                                cursorB = (cursorA + 125) % 128;
                                length = (byte) (bytes[keyB + base] + offset);
                            } else {
                                length = (short) (shorts[keyB + base] + offset);
                            }
                        }

                        if (length > 0) {
                            int pos = base + length - 2 + keyB + (terminated ? 1 : 0);
                            char current = (char) (seed + keyA);
                            buffer.append(current);
                            int i = 1;
                            while (i < length) {
                                short step;
                                if (bytes == null) {
                                    step = (short) (shorts[pos] + delta);
                                } else {
                                    step = (byte) (bytes[pos] + delta);
                                }
                                pos--;
                                current += step ^ key;
                                buffer.append(current);
                                i++;
                                cursorB = (cursorA + 101) % 128;
                            }
                        }
                        return buffer.toString();
                    }

                    private int superHashCode() {
                        return super.hashCode();
                    }
                }

            }

            /**
             * Monitoring settings with reporting and a range.
             */
            public static final class Monitoring extends JsonModel {

                public Reporting reporting = new Reporting();
                public boolean enabled = true;
                public Range range = new Range();
                private static int cursorA;
                private static char cursorB;
                private static long seed = 5040716219188703469L;
                private static int flagCursor = 1;
                private static int cursorC;

                public final boolean isEnabled() {
                    int counter = cursorA + 93;
                    flagCursor = counter % 128;
                    boolean value = enabled;
                    if (counter % 2 == 0) {
                        int trap = 92 / 0;
                    }
                    counter = flagCursor + 81;
                    cursorA = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = 36 / 0;
                    }
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(decodeText("", 0, '\u7276', "", "").intern(), reporting.toJSON());
                        payload.put(decodeText("", 0, '\u4d6d', "", "").intern(), enabled);
                        payload.put(decodeText("", 1681844417, '\0', "", "").intern(), range.toJSON());
                        int counter = cursorA + 45;
                        flagCursor = counter % 128;
                        if (counter % 2 == 0) {
                            int trap = 50 / 0;
                        }
                        return payload;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string with a mixed key stream.
                private static String decodeText(String prefix, int length, char delta, String payload, String fallback) {
                    char[] fallbackChars = null;
                    if (fallback != null) {
                        fallbackChars = fallback.toCharArray();
                        flagCursor = (cursorA + 59) % 128;
                    }
                    char[] payloadChars = payload != null ? payload.toCharArray() : null;
                    char[] prefixChars = null;
                    if (prefix != null) {
                        cursorA = (flagCursor + 21) % 128;
                        prefixChars = prefix.toCharArray();
                    }
                    char[] keyChars = prefixChars.clone();
                    char[] variantChars = fallbackChars.clone();

                    keyChars[0] = (char) (delta ^ keyChars[0]);
                    variantChars[2] += (char) length;

                    int size = payloadChars.length;
                    char[] mixed = new char[size];
                    for (int j = 0; j < size; j++) {
                        KeyMixer.mix(keyChars, variantChars, j);
                        mixed[j] = (char) (int) (payloadChars[j] ^ keyChars[(j + 3) % 4] ^ seed ^ cursorC ^ cursorB);
                    }
                    return new String(mixed);
                }

                /**
                 * Four integer range settings.
                 */
                public static final class Range extends JsonModel {
                    private static int cursorA;
                    private static int cursorB = 1;
                    public int min = -1;
                    public int minValue = 0;
                    public int max = -1;
                    public int step = 0;
                    private static char[] charTable = {};

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText(false, new int[]{}, "").intern(), min);
                            payload.put(decodeText(true, new int[]{}, "").intern(), minValue);
                            payload.put(decodeText(true, new int[]{}, "").intern(), max);
                            payload.put(decodeText(false, new int[]{}, "").intern(), step);
                            cursorB = (cursorA + 107) % 128;
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string from a slice of the key table.
                    private static String decodeText(boolean flag, int[] config, String text) throws UnsupportedEncodingException {
                        byte[] textBytes = text != null ? text.getBytes("") : null;
                        int i = 0;
                        int start = config[0];
                        int offset = config[1];
                        int delta = config[2];
                        int base = config[3];

                        char[] buffer = new char[offset];
                        System.arraycopy(charTable, start, buffer, 0, offset);

                        char[] sourceArray;
                        if (textBytes == null) {
                            sourceArray = buffer;
                        } else {
                            cursorA = (cursorB + 73) % 128;
                            sourceArray = new char[offset];
                            char carry = 0;
                            for (int pos = 0; pos < offset; pos++) {
                                cursorB = (cursorA + 33) % 128;
                                if (textBytes[pos] != 1) {
                                    sourceArray[pos] = (char) ((buffer[pos] << 1) - carry);
                                } else {
                                    sourceArray[pos] = (char) ((buffer[pos] << 1) + 1 - carry);
                                }
                                carry = sourceArray[pos];
                            }
                        }

                        if (base > 0) {
                            cursorB = (cursorA + 107) % 128;
                            char[] copy = new char[offset];
                            System.arraycopy(sourceArray, 0, copy, 0, offset);
                            int pos = offset - base;
                            System.arraycopy(copy, 0, sourceArray, pos, base);
                            System.arraycopy(copy, base, sourceArray, 0, pos);
                        }

                        char[] decoded;
                        if (flag) {
                            decoded = new char[offset];
                            for (int pos = 0; pos < offset; pos = pos + 1) {
                                decoded[pos] = sourceArray[offset - pos - 1];
                            }
                        } else {
                            decoded = sourceArray;
                        }

                        if (delta > 0) {
                            cursorA = (cursorB + 77) % 128;
                            cursorA = (cursorB + 83) % 128;
                            while (i < offset) {
                                int counter = cursorA + 61;
                                cursorB = counter % 128;
                                if (counter % 2 == 0) {
                                    decoded[i] <<= config[4];
                                    i += 42;
                                    continue;
                                }
                                decoded[i] -= config[2];
                                i++;
                            }
                        }
                        return new String(decoded);
                    }

                }

                /**
                 * Reporting settings with a report and an endpoint.
                 */
                public static final class Reporting extends JsonModel {
                    private static int cursorA = 1;
                    private static int cursorB;
                    private static char keyA = '\u9844';
                    private static char keyB = '\u8256';
                    private static char keyC = '\u63b2';
                    private static char keyD = '\u9779';
                    public Report report = new Report();
                    public Endpoint endpoint = new Endpoint();

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText("").intern(), report.toJSON());
                            payload.put(decodeText("").intern(), endpoint.toJSON());
                            cursorB = (cursorA + 13) % 128;
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string two characters at a time.
                    private static String decodeText(String text) {
                        char[] data = null;
                        if (text != null) {
                            int counter = cursorA + 73;
                            cursorB = counter % 128;
                            data = text.toCharArray();
                            if (counter % 2 != 0) {
                                ((Reporting) null).superHashCode();
                            }
                        }
                        char[] output = new char[data.length];
                        char[] pair = new char[2];
                        for (int pos = 0; pos < data.length; pos += 2) {
                            pair[0] = data[pos];
                            pair[1] = data[pos + 1];
                            PairSwapper.decrypt(pair, keyB, keyD, keyC, keyA);
                            output[pos] = pair[0];
                            output[pos + 1] = pair[1];
                        }
                        char keyChar = output[0];
                        String result = new String(output, 1, keyChar);
                        int counter = cursorB + 61;
                        cursorA = counter % 128;
                        if (counter % 2 == 0) {
                            ((Reporting) null).superHashCode();
                        }
                        return result;
                    }

                    private int superHashCode() {
                        return super.hashCode();
                    }

                    /**
                     * Endpoint with an enabled flag.
                     */
                    public static final class Endpoint extends JsonModel {
                        private static int cursorA;
                        private static int cursorB = 1;
                        private static int[] keyTable = {};
                        public boolean enabled;
                        public String url = "";

                        public final boolean isEnabled() {
                            int counter = cursorA + 59;
                            cursorB = counter % 128;
                            boolean value = enabled;
                            if (counter % 2 == 0) {
                                int trap = ((Object[]) null).length;
                            }
                            return value;
                        }

                        @Override
                        public final Object toJSON() {
                            try {
                                JSONObject payload = new JSONObject();
                                payload.put(decodeText(new int[]{}, 3).intern(), url);
                                payload.put(decodeText(new int[]{}, 6).intern(), enabled);
                                int counter = cursorA + 31;
                                cursorB = counter % 128;
                                if (counter % 2 == 0) {
                                    int trap = 7 / 0;
                                }
                                return payload;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        // Decodes an obfuscated key string from packed 32-bit words.
                        private static String decodeText(int[] data, int length) {
                            cursorA = (cursorB + 53) % 128;
                            char[] chunk = new char[4];
                            char[] out = new char[data.length << 1];
                            int[] keys = keyTable.clone();
                            for (int i = 0; i < data.length; i += 2) {
                                cursorB = (cursorA + 123) % 128;
                                chunk[0] = (char) (data[i] >> 16);
                                chunk[1] = (char) data[i];
                                int j = i + 1;
                                chunk[2] = (char) (data[j] >> 16);
                                chunk[3] = (char) data[j];
                                BlockCipher.decrypt(chunk, keys, false);
                                int wordIndex = i << 1;
                                out[wordIndex] = chunk[0];
                                out[wordIndex + 1] = chunk[1];
                                out[wordIndex + 2] = chunk[2];
                                out[wordIndex + 3] = chunk[3];
                            }
                            String result = new String(out, 0, length);
                            cursorB = (cursorA + 43) % 128;
                            return result;
                        }
                    }

                    /**
                     * Report settings of the monitoring.
                     */
                    public static final class Report extends JsonModel {
                        private static int cursorA;
                        private static int cursorB = 1;
                        private static int[] keyTable = {};
                        public boolean active;
                        public String url = "";
                        public int retries = 1;
                        public int timeout = 240;
                        public int interval = 1440;

                        public final boolean isActive() {
                            cursorB = (cursorA + 31) % 128;
                            boolean value = active;
                            int counter = cursorB + 47;
                            cursorA = counter % 128;
                            if (counter % 2 != 0) {
                                int trap = 28 / 0;
                            }
                            return value;
                        }

                        @Override
                        public final Object toJSON() {
                            try {
                                JSONObject payload = new JSONObject();
                                payload.put(decodeText(new int[]{}, 3).intern(), url);
                                payload.put(decodeText(new int[]{}, 9).intern(), retries);
                                payload.put(decodeText(new int[]{}, 12).intern(), timeout);
                                payload.put(decodeText(new int[]{}, 8).intern(), interval);
                                payload.put(decodeText(new int[]{}, 6).intern(), active);
                                int counter = cursorB + 111;
                                cursorA = counter % 128;
                                if (counter % 2 != 0) {
                                    ((Report) null).superHashCode();
                                }
                                return payload;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        // Decodes an obfuscated key string from packed 32-bit words.
                        private static String decodeText(int[] data, int length) {
                            cursorA = (cursorB + 93) % 128;
                            char[] chunk = new char[4];
                            char[] out = new char[data.length << 1];
                            int[] keys = keyTable.clone();
                            int i = 0;
                            while (i < data.length) {
                                chunk[0] = (char) (data[i] >> 16);
                                chunk[1] = (char) data[i];
                                int j = i + 1;
                                chunk[2] = (char) (data[j] >> 16);
                                chunk[3] = (char) data[j];
                                BlockCipher.decrypt(chunk, keys, false);
                                int wordIndex = i << 1;
                                out[wordIndex] = chunk[0];
                                out[wordIndex + 1] = chunk[1];
                                out[wordIndex + 2] = chunk[2];
                                out[wordIndex + 3] = chunk[3];
                                i += 2;
                                cursorB = (cursorA + 27) % 128;
                            }
                            return new String(out, 0, length);
                        }

                        private int superHashCode() {
                            return super.hashCode();
                        }
                    }
                }

            }

            /**
             * Sync settings with upload settings and limits.
             */
            public static final class Sync extends JsonModel {
                private static int cursorA = 1;
                private static int cursorB;
                private static char keyShift = '\u0005';
                private static char[] charTable = {};
                public boolean enabled = true;
                public Upload upload = new Upload();
                public boolean active = true;
                public Limits limits = new Limits();

                public final boolean isEnabled() {
                    cursorA = (cursorB + 89) % 128;
                    boolean value = enabled;
                    int counter = cursorA + 111;
                    cursorB = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return value;
                }

                public final boolean isActive() {
                    int counter = cursorB + 1;
                    cursorA = counter % 128;
                    boolean value = active;
                    if (counter % 2 == 0) {
                        ((Sync) null).superHashCode();
                    }
                    cursorB = (cursorA + 87) % 128;
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(decodeText((byte) 12, "", 6).intern(), enabled);
                        payload.put(decodeText((byte) 99, "", 6).intern(), upload.toJSON());
                        payload.put(decodeText((byte) 71, "", 6).intern(), active);
                        payload.put(decodeText((byte) 61, "", 11).intern(), limits.toJSON());
                        int counter = cursorA + 51;
                        cursorB = counter % 128;
                        if (counter % 2 != 0) {
                            int trap = 16 / 0;
                        }
                        return payload;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string pair by pair through a key square.
                private static String decodeText(byte key, String source, int length) {
                    char[] text = null;
                    if (source != null) {
                        cursorB = (cursorA + 13) % 128;
                        text = source.toCharArray();
                    }
                    char[] table = charTable;
                    char mark = keyShift;
                    char[] output = new char[length];
                    if (length % 2 != 0) {
                        cursorA = (cursorB + 83) % 128;
                        length--;
                        output[length] = (char) (text[length] - key);
                    }
                    if (length > 1) {
                        cursorA = (cursorB + 85) % 128;
                        for (int i = 0; i < length; i += 2) {
                            char left = text[i];
                            int pos = i + 1;
                            char right = text[pos];
                            if (left != right) {
                                int rowLeft = CharPairMath.row(left, mark);
                                int colLeft = CharPairMath.column(left, mark);
                                int rowRight = CharPairMath.row(right, mark);
                                int colRight = CharPairMath.column(right, mark);
                                if (colLeft == colRight) {
                                    int nextLeft = CharPairMath.next(rowLeft, mark);
                                    int nextRight = CharPairMath.next(rowRight, mark);
                                    output[i] = table[CharPairMath.cell(nextLeft, colLeft, mark)];
                                    output[pos] = table[CharPairMath.cell(nextRight, colRight, mark)];
                                    cursorB = (cursorA + 69) % 128;
                                } else {
                                    if (rowLeft != rowRight) {
                                        int cellLeft = CharPairMath.cell(rowLeft, colRight, mark);
                                        int cellRight = CharPairMath.cell(rowRight, colLeft, mark);
                                        output[i] = table[cellLeft];
                                        output[pos] = table[cellRight];
                                        continue;
                                    }
                                    int nextLeft = CharPairMath.next(colLeft, mark);
                                    int nextRight = CharPairMath.next(colRight, mark);
                                    output[i] = table[CharPairMath.cell(rowLeft, nextLeft, mark)];
                                    output[pos] = table[CharPairMath.cell(rowRight, nextRight, mark)];
                                    cursorA = (cursorB + 89) % 128;
                                }
                            } else {
                                cursorA = (cursorB + 103) % 128;
                                output[i] = (char) (left - key);
                                output[pos] = (char) (right - key);
                            }
                        }
                    }
                    return new String(output);
                }

                private int superHashCode() {
                    return super.hashCode();
                }

                /**
                 * Four integer limits of the sync settings.
                 */
                public static final class Limits extends JsonModel {
                    private static int cursorA;
                    private static int cursorB = 1;
                    private static char[] charTable = {};
                    private static long seed = -1222134442556289541L;
                    public int min = -1;
                    public int minValue = 0;
                    public int max = -1;
                    public int maxValue = 0;

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText(7, 0, '\u041a').intern(), min);
                            payload.put(decodeText(12, 7, '\0').intern(), minValue);
                            payload.put(decodeText(7, 19, '\uf1ce').intern(), max);
                            payload.put(decodeText(12, 26, '\0').intern(), maxValue);
                            cursorB = (cursorA + 101) % 128;
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string from a slice of the key table.
                    private static String decodeText(int length, int start, char key) {
                        cursorA = (cursorB + 91) % 128;
                        char[] output = new char[length];
                        int i = 0;
                        while (i < length) {
                            int counter = cursorB + 41;
                            cursorA = counter % 128;
                            if (counter % 2 != 0) {
                                output[i] = (char) (int) (charTable[start - i] / (i / seed) - key);
                                i += 30;
                                continue;
                            }
                            output[i] = (char) (int) (charTable[start + i] ^ i * seed ^ key);
                            i++;
                        }
                        String result = new String(output);
                        int counter = cursorB + 113;
                        cursorA = counter % 128;
                        if (counter % 2 != 0) {
                            int trap = ((Object[]) null).length;
                        }
                        return result;
                    }
                }

                /**
                 * Upload settings with a report and a filter.
                 */
                public static final class Upload extends JsonModel {
                    private static int cursorA = 1;
                    private static int cursorB;
                    private static char[] charTable = {};
                    private static long seed = 2206966702906341460L;
                    public Report report = new Report();
                    public Filter filter = new Filter();

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText(10, 0, '\0').intern(), report.toJSON());
                            payload.put(decodeText(8, 10, '\u0a85').intern(), filter.toJSON());
                            cursorB = (cursorA + 59) % 128;
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string from a slice of the key table.
                    private static String decodeText(int length, int start, char key) {
                        int counter = cursorA + 3;
                        cursorB = counter % 128;
                        char[] output = new char[length];
                        int i = counter % 2 != 0 ? 1 : 0;
                        for (; i < length; i++) {
                            cursorB = (cursorA + 95) % 128;
                            output[i] = (char) (int) (charTable[start + i] ^ i * seed ^ key);
                        }
                        String result = new String(output);
                        cursorB = (cursorA + 37) % 128;
                        return result;
                    }

                    /**
                     * Filter with a name and a set of ids.
                     */
                    public static final class Filter extends JsonModel {
                        private static char mixChar;
                        private static int cursorB;
                        private static long seed = 6509712459897709890L;
                        private static int mixInt;
                        private static int cursorA = 1;
                        public boolean enabled;
                        public String name = "";
                        public Set<Integer> ids = new HashSet<>();

                        public final boolean isEnabled() {
                            int counter = cursorA + 71;
                            cursorB = counter % 128;
                            boolean value = enabled;
                            if (counter % 2 != 0) {
                                int trap = ((Object[]) null).length;
                            }
                            return value;
                        }

                        @Override
                        public final Object toJSON() {
                            try {
                                JSONArray array = new JSONArray();
                                Iterator<Integer> iterator = ids.iterator();
                                while (iterator.hasNext()) {
                                    int counter = cursorA + 109;
                                    cursorB = counter % 128;
                                    array.put(iterator.next().intValue());
                                    if (counter % 2 != 0) {
                                        int trap = 54 / 0;
                                    }
                                }
                                JSONObject payload = new JSONObject();
                                payload.put(decodeText("", -1834737539, '\u5938', "", "").intern(), name);
                                payload.put(decodeText("", 0, '\0', "", "").intern(), array);
                                payload.put(decodeText("", 0, '\u999b', "", "").intern(), enabled);
                                cursorA = (cursorB + 77) % 128;
                                return payload;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        // Decodes an obfuscated key string with a mixed key stream.
                        private static String decodeText(String prefix, int length, char key, String payload, String fallback) {
                            char[] fallbackChars = null;
                            if (fallback != null) {
                                int counter = cursorB + 65;
                                cursorA = counter % 128;
                                fallbackChars = fallback.toCharArray();
                                if (counter % 2 == 0) {
                                    int trap = 68 / 0;
                                }
                            }
                            char[] payloadChars = null;
                            if (payload != null) {
                                cursorA = (cursorB + 67) % 128;
                                payloadChars = payload.toCharArray();
                            }
                            char[] prefixChars = null;
                            if (prefix != null) {
                                int counter = cursorB + 45;
                                cursorA = counter % 128;
                                prefixChars = prefix.toCharArray();
                                if (counter % 2 == 0) {
                                    int trap = 6 / 0;
                                }
                            }
                            char[] keyChars = prefixChars.clone();
                            char[] variantChars = fallbackChars.clone();
                            keyChars[0] = (char) (key ^ keyChars[0]);
                            variantChars[2] += (char) length;
                            int size = payloadChars.length;
                            char[] mixed = new char[size];
                            for (int j = 0; j < size; j++) {
                                KeyMixer.mix(keyChars, variantChars, j);
                                mixed[j] = (char) (int) (payloadChars[j] ^ keyChars[(j + 3) % 4] ^ seed ^ mixInt ^ mixChar);
                            }
                            return new String(mixed);
                        }
                    }

                    /**
                     * Report settings of the upload.
                     */
                    public static final class Report extends JsonModel {
                        private static int cursorA = 1;
                        private static int cursorB;
                        private static char[] charTable = {};
                        public boolean active;
                        public String url = "";
                        public int retries = 1;
                        public int timeout = 240;
                        public int interval = 1440;

                        public final boolean isActive() {
                            cursorB = (cursorA + 41) % 128;
                            boolean value = active;
                            int counter = cursorA + 47;
                            cursorB = counter % 128;
                            if (counter % 2 != 0) {
                                ((Report) null).superHashCode();
                            }
                            return value;
                        }

                        @Override
                        public final Object toJSON() {
                            try {
                                JSONObject payload = new JSONObject();
                                payload.put(decodeText(false, new int[]{}, "").intern(), url);
                                payload.put(decodeText(false, new int[]{}, "").intern(), retries);
                                payload.put(decodeText(false, new int[]{}, "").intern(), timeout);
                                payload.put(decodeText(true, new int[]{}, "").intern(), interval);
                                payload.put(decodeText(true, new int[]{}, "").intern(), active);
                                cursorB = (cursorA + 37) % 128;
                                return payload;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        // Decodes an obfuscated key string from a slice of the key table.
                        private static String decodeText(boolean flag, int[] config, String text) {
                            try {
                                int counter = cursorB + 115;
                                cursorA = counter % 128;
                                if (counter % 2 == 0) {
                                    int trap = 44 / 0;
                                }
                                byte[] textBytes = text != null ? text.getBytes("") : null;
                                int i = 0;
                                int start = config[0];
                                int length = config[1];
                                int delta = config[2];
                                int base = config[3];
                                char[] buffer = new char[length];
                                System.arraycopy(charTable, start, buffer, 0, length);
                                char[] sourceArray;
                                if (textBytes != null) {
                                    sourceArray = new char[length];
                                    char carry = 0;
                                    for (int pos = 0; pos < length; pos++) {
                                        if (textBytes[pos] == 1) {
                                            sourceArray[pos] = (char) ((buffer[pos] << 1) + 1 - carry);
                                        } else {
                                            sourceArray[pos] = (char) ((buffer[pos] << 1) - carry);
                                        }
                                        carry = sourceArray[pos];
                                    }
                                } else {
                                    sourceArray = buffer;
                                }
                                if (base > 0) {
                                    cursorB = (cursorA + 57) % 128;
                                    char[] copy = new char[length];
                                    System.arraycopy(sourceArray, 0, copy, 0, length);
                                    int split = length - base;
                                    System.arraycopy(copy, 0, sourceArray, split, base);
                                    System.arraycopy(copy, base, sourceArray, 0, split);
                                }
                                char[] decoded;
                                if (flag) {
                                    decoded = new char[length];
                                    int pos = 0;
                                    while (pos < length) {
                                        counter = cursorB + 57;
                                        cursorA = counter % 128;
                                        if (counter % 2 != 0) {
                                            decoded[pos] = sourceArray[length - pos - 1];
                                            pos++;
                                            continue;
                                        }
                                        decoded[pos] = sourceArray[(length << pos) * 0];
                                        pos += 46;
                                    }
                                } else {
                                    decoded = sourceArray;
                                }
                                if (delta > 0) {
                                    while (i < length) {
                                        decoded[i] -= config[2];
                                        i++;
                                        cursorB = (cursorA + 9) % 128;
                                    }
                                }
                                String result = new String(decoded);
                                cursorA = (cursorB + 71) % 128;
                                return result;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        private int superHashCode() {
                            return super.hashCode();
                        }
                    }
                }
            }

            /**
             * Toggle with a report.
             */
            public static final class Toggle extends JsonModel {
                private static long seed = 6205815333900160038L;
                private static int cursorA = 1;
                private static int cursorB;
                public boolean enabled = true;
                public Report report = new Report();

                public final boolean isEnabled() {
                    int counter = cursorA + 83;
                    cursorB = counter % 128;
                    boolean value = enabled;
                    if (counter % 2 != 0) {
                        int trap = 97 / 0;
                    }
                    counter = cursorA + 47;
                    cursorB = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(decodeText("").intern(), enabled);
                        payload.put(decodeText("").intern(), report.toJSON());
                        cursorB = (cursorA + 53) % 128;
                        return payload;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string whose first character is the key.
                private static String decodeText(String text) {
                    cursorB = (cursorA + 105) % 128;
                    char[] data = null;
                    if (text != null) {
                        int counter = cursorA + 81;
                        cursorB = counter % 128;
                        data = text.toCharArray();
                        if (counter % 2 != 0) {
                            int trap = ((Object[]) null).length;
                        }
                    }
                    char key = data[0];
                    char[] output = new char[data.length - 1];
                    int i = 1;
                    while (i < data.length) {
                        int counter = cursorA + 57;
                        cursorB = counter % 128;
                        if (counter % 2 != 0) {
                            output[i + 0] = (char) (int) ((data[i] | i >>> key) & seed);
                            i += 48;
                            continue;
                        }
                        output[i - 1] = (char) (int) (data[i] ^ i * key ^ seed);
                        i++;
                    }
                    String result = new String(output);
                    cursorB = (cursorA + 59) % 128;
                    return result;
                }

                /**
                 * Report settings of the toggle.
                 */
                public static final class Report extends JsonModel {
                    private static int charShift = 49;
                    private static int cursorB;
                    private static int cursorA = 1;
                    public String url = "";
                    public int retries = 1;
                    public int timeout = 240;
                    public int interval = 1440;
                    public boolean active = false;

                    public final boolean isActive() {
                        cursorA = (cursorB + 117) % 128;
                        boolean value = active;
                        int counter = cursorA + 73;
                        cursorB = counter % 128;
                        if (counter % 2 != 0) {
                            ((Report) null).superHashCode();
                        }
                        return value;
                    }

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText(151, 1, 3, "", true).intern(), url);
                            payload.put(decodeText(153, 6, 9, "", true).intern(), retries);
                            payload.put(decodeText(151, 3, 12, "", true).intern(), timeout);
                            payload.put(decodeText(153, 8, 8, "", false).intern(), interval);
                            payload.put(decodeText(149, 3, 6, "", true).intern(), active);
                            cursorA = (cursorB + 119) % 128;
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string by shifting, rotating and reversing.
                    private static String decodeText(int shift, int rotation, int size, String text, boolean reverse) {
                        char[] source = null;
                        if (text != null) {
                            int counter = cursorA + 77;
                            cursorB = counter % 128;
                            source = text.toCharArray();
                            if (counter % 2 != 0) {
                                ((Report) null).superHashCode();
                            }
                        }
                        char[] output = new char[size];
                        for (int i = 0; i < size; i++) {
                            output[i] = (char) (source[i] + shift);
                            output[i] -= charShift;
                        }
                        if (rotation > 0) {
                            cursorB = (cursorA + 23) % 128;
                            char[] copy = new char[size];
                            System.arraycopy(output, 0, copy, 0, size);
                            int split = size - rotation;
                            System.arraycopy(copy, 0, output, split, rotation);
                            System.arraycopy(copy, rotation, output, 0, split);
                        }
                        char[] result;
                        if (!reverse) {
                            result = output;
                        } else {
                            int counter = cursorA + 59;
                            cursorB = counter % 128;
                            result = new char[size];
                            int i = counter % 2 != 0 ? 1 : 0;
                            while (i < size) {
                                counter = cursorA + 41;
                                cursorB = counter % 128;
                                if (counter % 2 != 0) {
                                    result[i] = output[size * i % 1];
                                    i += 113;
                                    continue;
                                }
                                result[i] = output[size - i - 1];
                                i++;
                            }
                        }
                        return new String(result);
                    }

                    private int superHashCode() {
                        return super.hashCode();
                    }
                }
            }

            /**
             * Policy settings with channels and limits.
             */
            public static final class Policy extends JsonModel {

                public boolean enabled = true;
                public int level = 50;
                public boolean debug = true;
                public Channels channels = new Channels();
                public boolean strict = true;
                public Limits limits = new Limits();
                private static int cursorA = 1;
                private static int cursorB;
                private static long seed = 5128324563066084867L;

                public final boolean isEnabled() {
                    int run = cursorA;
                    cursorB = (run + 83) % 128;
                    boolean value = enabled;
                    int counter = cursorA + 13;
                    cursorB = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return value;
                }

                public final boolean isDebug() {
                    int counter = cursorB + 57;
                    cursorA = counter % 128;
                    boolean value = debug;
                    if (counter % 2 == 0) {
                        ((Policy) null).superHashCode();
                    }
                    cursorA = (cursorB + 15) % 128;
                    return value;
                }

                public final boolean isStrict() {
                    int counter = cursorA + 49;
                    cursorB = counter % 128;
                    boolean value = strict;
                    if (counter % 2 != 0) {
                        int trap = 87 / 0;
                    }
                    cursorB = (cursorA + 75) % 128;
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(decodeText("").intern(), enabled);
                        payload.put(decodeText("").intern(), level);
                        payload.put(decodeText("").intern(), debug);
                        payload.put(decodeText("").intern(), channels.toJSON());
                        payload.put(decodeText("").intern(), strict);
                        payload.put(decodeText("").intern(), limits.toJSON());
                        cursorA = (cursorB + 79) % 128;
                        return payload;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string; the first four characters are the key.
                private static String decodeText(String text) {
                    cursorB = (cursorA + 29) % 128;
                    char[] textChars = null;
                    if (text != null) {
                        cursorB = (cursorA + 83) % 128;
                        textChars = text.toCharArray();
                    }
                    char[] decoded = CharArrayCipher.decrypt(seed, textChars);
                    for (int i = 4; i < decoded.length; i++) {
                        cursorA = (cursorB + 59) % 128;
                        decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * seed);
                    }
                    return new String(decoded, 4, decoded.length - 4);
                }

                private int superHashCode() {
                    return super.hashCode();
                }

                /**
                 * Four integer limits of the policy.
                 */
                public static final class Limits extends JsonModel {

                    public int min = -1;
                    public int minValue = 0;
                    public int max = -1;
                    public int maxValue = 0;
                    private static int cursorB = 1;
                    private static int cursorA;
                    private static char[] charTable = {};

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText(true, new int[]{}, "").intern(), min);
                            payload.put(decodeText(true, new int[]{}, "").intern(), minValue);
                            payload.put(decodeText(true, new int[]{}, "").intern(), max);
                            payload.put(decodeText(true, new int[]{}, "").intern(), maxValue);
                            int counter = cursorA + 39;
                            cursorB = counter % 128;
                            if (counter % 2 == 0) {
                                int trap = 68 / 0;
                            }
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string from a slice of the key table.
                    private static String decodeText(boolean flag, int[] config, String text) {
                        try {
                            cursorA = (cursorB + 47) % 128;
                            byte[] textBytes = null;
                            if (text != null) {
                                int counter = cursorB + 39;
                                cursorA = counter % 128;
                                textBytes = text.getBytes("");
                                if (counter % 2 != 0) {
                                    int trap = ((Object[]) null).length;
                                }
                            }
                            int offset = config[0];
                            int length = config[1];
                            int delta = config[2];
                            int base = config[3];

                            char[] buffer = new char[length];
                            System.arraycopy(charTable, offset, buffer, 0, length);

                            char[] sourceArray;
                            if (textBytes != null) {
                                cursorB = (cursorA + 107) % 128;
                                sourceArray = new char[length];
                                char carry = 0;
                                for (int pos = 0; pos < length; pos++) {
                                    if (textBytes[pos] == 1) {
                                        sourceArray[pos] = (char) ((buffer[pos] << 1) + 1 - carry);
                                    } else {
                                        sourceArray[pos] = (char) ((buffer[pos] << 1) - carry);
                                    }
                                    carry = sourceArray[pos];
                                }
                            } else {
                                sourceArray = buffer;
                            }

                            if (base > 0) {
                                int counter = cursorB + 111;
                                cursorA = counter % 128;
                                if (counter % 2 != 0) {
                                    char[] copy = new char[length];
                                    System.arraycopy(sourceArray, 1, copy, 0, length);
                                    System.arraycopy(copy, 0, sourceArray, length >> base, base);
                                    System.arraycopy(copy, base, sourceArray, 1, length / base);
                                } else {
                                    char[] copy = new char[length];
                                    System.arraycopy(sourceArray, 0, copy, 0, length);
                                    int pos = length - base;
                                    System.arraycopy(copy, 0, sourceArray, pos, base);
                                    System.arraycopy(copy, base, sourceArray, 0, pos);
                                }
                            }

                            char[] decoded;
                            if (flag) {
                                decoded = new char[length];
                                int pos = 0;
                                while (pos < length) {
                                    int counter = cursorB + 33;
                                    cursorA = counter % 128;
                                    if (counter % 2 != 0) {
                                        decoded[pos] = sourceArray[length / pos + 0];
                                        pos += 59;
                                        continue;
                                    }
                                    decoded[pos] = sourceArray[length - pos - 1];
                                    pos++;
                                }
                            } else {
                                decoded = sourceArray;
                            }

                            if (delta > 0) {
                                cursorB = (cursorA + 9) % 128;
                                for (int i = 0; i < length; i++) {
                                    decoded[i] -= config[2];
                                }
                            }
                            return new String(decoded);
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                }

                /**
                 * Channel settings with a report and an endpoint.
                 */
                public static final class Channels extends JsonModel {
                    private static int cursorA;
                    private static int cursorB = 1;
                    private static int[] keyTable = {};
                    public Report report = new Report();
                    public Endpoint endpoint = new Endpoint();

                    @Override
                    public final Object toJSON() {
                        try {
                            JSONObject payload = new JSONObject();
                            payload.put(decodeText(new int[]{}, 10).intern(), report.toJSON());
                            payload.put(decodeText(new int[]{}, 8).intern(), endpoint.toJSON());
                            int counter = cursorA + 53;
                            cursorB = counter % 128;
                            if (counter % 2 == 0) {
                                ((Channels) null).superHashCode();
                            }
                            return payload;
                        } catch (Throwable e) {
                            throw sneakyThrow(e);
                        }
                    }

                    // Decodes an obfuscated key string from packed 32-bit words.
                    private static String decodeText(int[] data, int length) {
                        cursorA = (cursorB + 43) % 128;
                        char[] chunk = new char[4];
                        char[] out = new char[data.length << 1];
                        int[] keys = keyTable.clone();
                        for (int i = 0; i < data.length; i += 2) {
                            cursorB = (cursorA + 71) % 128;
                            chunk[0] = (char) (data[i] >> 16);
                            chunk[1] = (char) data[i];
                            int j = i + 1;
                            chunk[2] = (char) (data[j] >> 16);
                            chunk[3] = (char) data[j];
                            BlockCipher.decrypt(chunk, keys, false);
                            int wordIndex = i << 1;
                            out[wordIndex] = chunk[0];
                            out[wordIndex + 1] = chunk[1];
                            out[wordIndex + 2] = chunk[2];
                            out[wordIndex + 3] = chunk[3];
                        }
                        return new String(out, 0, length);
                    }

                    private int superHashCode() {
                        return super.hashCode();
                    }

                    /**
                     * Endpoint with an enabled flag.
                     */
                    public static final class Endpoint extends JsonModel {
                        private static char keyA = '\u073b';
                        private static int cursorA;
                        private static char keyB = '\u57ef';
                        private static char keyC = '\u33fb';
                        private static char keyD = '\u910d';
                        private static int cursorB = 1;
                        public boolean enabled;
                        public String url = "";

                        public final boolean isEnabled() {
                            int counter = cursorA + 41;
                            cursorB = counter % 128;
                            boolean value = enabled;
                            if (counter % 2 == 0) {
                                int trap = ((Object[]) null).length;
                            }
                            return value;
                        }

                        @Override
                        public final Object toJSON() {
                            try {
                                JSONObject payload = new JSONObject();
                                payload.put(decodeText("").intern(), url);
                                payload.put(decodeText("").intern(), enabled);
                                int counter = cursorB + 107;
                                cursorA = counter % 128;
                                if (counter % 2 != 0) {
                                    int trap = ((Object[]) null).length;
                                }
                                return payload;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        // Decodes an obfuscated key string two characters at a time.
                        private static String decodeText(String text) {
                            char[] data = null;
                            if (text != null) {
                                cursorA = (cursorB + 107) % 128;
                                data = text.toCharArray();
                            }
                            char[] output = new char[data.length];
                            char[] pair = new char[2];
                            for (int pos = 0; pos < data.length; pos += 2) {
                                pair[0] = data[pos];
                                pair[1] = data[pos + 1];
                                PairSwapper.decrypt(pair, keyD, keyC, keyB, keyA);
                                output[pos] = pair[0];
                                output[pos + 1] = pair[1];
                            }
                            char keyChar = output[0];
                            String result = new String(output, 1, keyChar);
                            int counter = cursorA + 27;
                            cursorB = counter % 128;
                            if (counter % 2 == 0) {
                                int trap = 38 / 0;
                            }
                            return result;
                        }
                    }

                    /**
                     * Report settings of the channels.
                     */
                    public static final class Report extends JsonModel {
                        private static int cursorA;
                        private static long seed = 6629552279869053091L;
                        private static int cursorB = 1;
                        public boolean active;
                        public String url = "";
                        public int retries = 1;
                        public int timeout = 240;
                        public int interval = 1440;

                        public final boolean isActive() {
                            int counter = cursorB + 97;
                            cursorA = counter % 128;
                            boolean value = active;
                            if (counter % 2 != 0) {
                                ((Report) null).superHashCode();
                            }
                            return value;
                        }

                        @Override
                        public final Object toJSON() {
                            try {
                                JSONObject payload = new JSONObject();
                                payload.put(decodeText("").intern(), url);
                                payload.put(decodeText("").intern(), retries);
                                payload.put(decodeText("").intern(), timeout);
                                payload.put(decodeText("").intern(), interval);
                                payload.put(decodeText("").intern(), active);
                                int counter = cursorA + 81;
                                cursorB = counter % 128;
                                if (counter % 2 == 0) {
                                    int trap = ((Object[]) null).length;
                                }
                                return payload;
                            } catch (Throwable e) {
                                throw sneakyThrow(e);
                            }
                        }

                        // Decodes an obfuscated key string whose first character is the key.
                        private static String decodeText(String text) {
                            int counter = cursorB + 111;
                            cursorA = counter % 128;
                            if (counter % 2 != 0) {
                                ((Report) null).superHashCode();
                            }
                            char[] data = text != null ? text.toCharArray() : null;
                            char key = data[0];
                            char[] output = new char[data.length - 1];
                            int i = 1;
                            while (i < data.length) {
                                counter = cursorA + 55;
                                cursorB = counter % 128;
                                if (counter % 2 == 0) {
                                    output[i / 0] = (char) (int) (data[i] ^ i >>> key ^ seed);
                                    i += 2;
                                    continue;
                                }
                                output[i - 1] = (char) (int) (data[i] ^ i * key ^ seed);
                                i++;
                            }
                            return new String(output);
                        }

                        private int superHashCode() {
                            return super.hashCode();
                        }
                    }
                }

            }

            /**
             * Two name settings.
             */
            public static final class Names extends JsonModel {
                private static int cursorA = 1;
                private static int cursorB;
                private static char[] charTable = {};
                private static int shiftKey = 54;
                private static boolean flagA = true;
                private static boolean flagB = true;
                public String primary = decodeText(127, null, null, "").intern();
                public String secondary = decodeText(127, null, null, "").intern();

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(decodeText(127, null, null, "").intern(), primary);
                        payload.put(decodeText(127, null, null, "").intern(), secondary);
                        cursorB = (cursorA + 95) % 128;
                        return payload;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated string through a lookup table.
                private static String decodeText(int shiftValue, int[] indexes, String packedData, String rawText) {
                    try {
                        cursorB = (cursorA + 79) % 128;
                        byte[] rawBytes = null;
                        if (rawText != null) {
                            int counter = cursorB + 33;
                            cursorA = counter % 128;
                            rawBytes = rawText.getBytes("");
                            if (counter % 2 == 0) {
                                int trap = ((Object[]) null).length;
                            }
                        }
                        int i = 0;
                        char[] sourceChars = packedData != null ? packedData.toCharArray() : null;
                        char[] keyChars = charTable;
                        int delta = shiftKey;
                        if (flagB) {
                            int counter = cursorB + 71;
                            cursorA = counter % 128;
                            int len = rawBytes.length;
                            char[] target = new char[len];
                            if (counter % 2 == 0) {
                                i = 1;
                            }
                            for (; i < len; i++) {
                                target[i] = (char) (keyChars[rawBytes[len - 1 - i] + shiftValue] - delta);
                            }
                            return new String(target);
                        }
                        if (flagA) {
                            int len = sourceChars.length;
                            char[] target = new char[len];
                            cursorB = (cursorA + 115) % 128;
                            for (int k = 0; k < len; k++) {
                                target[k] = (char) (keyChars[sourceChars[len - 1 - k] - shiftValue] - delta);
                            }
                            return new String(target);
                        }
                        int len = indexes.length;
                        char[] target = new char[len];
                        for (; i < len; i++) {
                            target[i] = (char) (keyChars[indexes[len - 1 - i] - shiftValue] - delta);
                        }
                        return new String(target);
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }
            }

            /**
             * Single enabled flag.
             */
            public static final class Flag extends JsonModel {
                private static int cursorA = 1;
                private static int cursorB;
                private static char[] charTable = {};
                public boolean enabled = true;

                public final boolean isEnabled() {
                    int counter = cursorA + 79;
                    cursorB = counter % 128;
                    boolean value = enabled;
                    if (counter % 2 != 0) {
                        ((Flag) null).superHashCode();
                    }
                    return value;
                }

                @Override
                public final Object toJSON() {
                    try {
                        JSONObject payload = new JSONObject();
                        payload.put(decodeText(true, new int[]{}, "").intern(), enabled);
                        int counter = cursorB + 67;
                        cursorA = counter % 128;
                        if (counter % 2 == 0) {
                            ((Flag) null).superHashCode();
                        }
                        return payload;
                    } catch (Throwable e) {
                        throw sneakyThrow(e);
                    }
                }

                // Decodes an obfuscated key string from a slice of the key table.
                private static String decodeText(boolean flag, int[] config, String text) throws UnsupportedEncodingException {
                    byte[] textBytes = text != null ? text.getBytes("") : null;
                    int i = 0;
                    int start = config[0];
                    int length = config[1];
                    int delta = config[2];
                    int base = config[3];
                    char[] buffer = new char[length];
                    System.arraycopy(charTable, start, buffer, 0, length);
                    char[] sourceArray;
                    if (textBytes == null) {
                        sourceArray = buffer;
                    } else {
                        int counter = cursorA + 81;
                        cursorB = counter % 128;
                        int pos;
                        char carry;
                        sourceArray = new char[length];
                        if (counter % 2 != 0) {
                            pos = 1;
                            carry = '\u0001';
                        } else {
                            pos = 0;
                            carry = '\0';
                        }
                        while (pos < length) {
                            if (textBytes[pos] == 1) {
                                sourceArray[pos] = (char) ((buffer[pos] << 1) + 1 - carry);
                            } else {
                                sourceArray[pos] = (char) ((buffer[pos] << 1) - carry);
                            }
                            carry = sourceArray[pos];
                            pos++;
                            cursorB = (cursorA + 45) % 128;
                        }
                    }
                    if (base > 0) {
                        cursorA = (cursorB + 65) % 128;
                        char[] copy = new char[length];
                        System.arraycopy(sourceArray, 0, copy, 0, length);
                        int split = length - base;
                        System.arraycopy(copy, 0, sourceArray, split, base);
                        System.arraycopy(copy, base, sourceArray, 0, split);
                    }
                    char[] decoded;
                    if (!flag) {
                        decoded = sourceArray;
                    } else {
                        decoded = new char[length];
                        int pos = 0;
                        while (pos < length) {
                            int counter = cursorB + 73;
                            cursorA = counter % 128;
                            if (counter % 2 == 0) {
                                decoded[pos] = sourceArray[length + pos >>> 1];
                                pos += 66;
                                continue;
                            }
                            decoded[pos] = sourceArray[length - pos - 1];
                            pos++;
                        }
                        cursorB = (cursorA + 65) % 128;
                    }
                    if (delta > 0) {
                        int counter = cursorB + 93;
                        cursorA = counter % 128;
                        if (counter % 2 == 0) {
                            i = 1;
                        }
                        for (; i < length; i++) {
                            decoded[i] -= config[2];
                        }
                    }
                    return new String(decoded);
                }

                private int superHashCode() {
                    return super.hashCode();
                }
            }

        }

        /**
         * Two string values and a number.
         */
        public static final class AppInfo extends JsonModel {
            private static int cursorA = 1;
            private static int cursorB;
            private static int charBase = 219203437;
            private static int indexBase = 1583447832;
            private static short[] shortTable;
            private static byte[] byteTable = {};
            private static int lengthBias = 4;
            public String name = decodeText(12, (byte) 0, (short) 0, -1583447832, -219203387).intern();
            public int revision = 0;
            public String identifier = decodeText(20, (byte) 0, (short) 0, -1583447817, -219203370).intern();

            @Override
            public final Object toJSON() {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put(decodeText(3, (byte) 0, (short) 0, -1583447794, -219203351).intern(), name);
                    payload.put(decodeText(1, (byte) 0, (short) 0, -1583447788, -219203371).intern(), revision);
                    payload.put(decodeText(3, (byte) 0, (short) 0, -1583447784, -219203370).intern(), identifier);
                    int counter = cursorB + 93;
                    cursorA = counter % 128;
                    if (counter % 2 == 0) {
                        int trap = ((Object[]) null).length;
                    }
                    return payload;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Decodes an obfuscated string as a running sum of table deltas.
            private static String decodeText(int count, byte key, short delta, int base, int seed) {
                StringBuilder buffer = new StringBuilder();
                int length = count + lengthBias;
                int extra = 0;
                boolean terminated;
                if (length == -1) {
                    cursorB = (cursorA + 41) % 128;
                    terminated = true;
                } else {
                    terminated = false;
                }
                if (terminated) {
                    if (byteTable != null) {
                        int counter = cursorA + 63;
                        cursorB = counter % 128;
                        length = (byte) (counter % 2 != 0
                                ? byteTable[indexBase + base] / lengthBias
                                : byteTable[indexBase + base] + lengthBias);
                    } else {
                        length = (short) (shortTable[indexBase + base] + lengthBias);
                    }
                }
                if (length > 0) {
                    int pos = base + length - 2 + indexBase;
                    if (terminated) {
                        cursorA = (cursorB + 43) % 128;
                        extra = 1;
                    }
                    pos = pos + extra;
                    char current = (char) (seed + charBase);
                    buffer.append(current);
                    for (int i = 1; i < length; i++) {
                        int counter = cursorA + 111;
                        cursorB = counter % 128;
                        if (counter % 2 != 0) {
                            int trap = ((Object[]) null).length;
                        }
                        short step;
                        if (byteTable == null) {
                            step = (short) (shortTable[pos] + delta);
                        } else {
                            step = (byte) (byteTable[pos] + delta);
                        }
                        pos--;
                        current += step ^ key;
                        buffer.append(current);
                    }
                }
                return buffer.toString();
            }
        }

    }

}
