/*
 * Reads, writes and migrates a boolean service-enabled flag kept in SharedPreferences under two
 * keys whose names are rebuilt by decode from the byte table: a current key, and a legacy key that
 * stores the negated flag. isServiceEnabled and setServiceEnabled touch only the current key;
 * onUpgradeBefore616 copies any legacy value into the current key and deletes the legacy key;
 * shouldStartFromExternalReceiver reads either key without writing.
 */
package fenronor.pd.service.util;

import android.content.SharedPreferences;

public class ServiceStartHelper {
    private static final String NO_KEY = null;
    private static final String NO_VALUE = null;
    private static final byte[] ENCODED = {50, -28, -11, 81, 30, -14, -9, 0, 17, 10, 2, 22, -29, 9, 3, 4, 15, 5, 30, -14, -9, 0, 17, 10, 2, 36, -37, 17, 3, -6, 11, 5};
    private static int decodeSeed = 254;
    private static int branchCounter = 0;
    private static int branchState = 1;

    /**
     * Treats a missing current key as enabled.
     */
    public static boolean isServiceEnabled(SharedPreferences settings) {
        byte indexSeed = (byte) (ENCODED[10] - 1);
        byte seed = (byte) ENCODED[7];
        return settings.getBoolean(decode(indexSeed, seed, seed).intern(), true);
    }
    public static boolean onUpgradeBefore616(SharedPreferences preferences) {
        // When the current key already exists it wins: the legacy key is dropped and the stored
        // flag is returned unchanged, so the false default is never used here.
        if (preferences.contains(decode((byte) (ENCODED[10] - 1), (byte) ENCODED[7], (byte) ENCODED[7]).intern())) {
            removeLegacyKey(preferences);
            return preferences.getBoolean(decode((byte) (ENCODED[10] - 1), (byte) ENCODED[7], (byte) ENCODED[7]).intern(), false);
        }
        byte legacySeed = (byte) ENCODED[7];
        // The legacy key differs from the current one only in the index seed passed to decode,
        // which shifts where reading starts in the byte table.
        if (preferences.contains(decode(legacySeed, legacySeed, legacySeed).intern())) {
            // the legacy key holds the negated flag
            if (!preferences.getBoolean(decode(legacySeed, legacySeed, legacySeed).intern(), true)) {
                setServiceEnabled(preferences, true);
            } else {
                setServiceEnabled(preferences, false);
            }
            removeLegacyKey(preferences);
            return preferences.getBoolean(decode((byte) (ENCODED[10] - 1), (byte) ENCODED[7], (byte) ENCODED[7]).intern(), false);
        }
        // With neither key present, the service is switched on and that stored value is returned.
        setServiceEnabled(preferences, true);
        return preferences.getBoolean(decode((byte) (ENCODED[10] - 1), (byte) ENCODED[7], (byte) ENCODED[7]).intern(), false);
    }
    public static void setServiceEnabled(SharedPreferences settings, boolean enabled) {
        SharedPreferences.Editor editor = settings.edit();
        byte indexSeed = (byte) (ENCODED[10] - 1);
        byte seed = (byte) ENCODED[7];
        editor.putBoolean(decode(indexSeed, seed, seed).intern(), enabled);
        editor.commit();
    }
    public static boolean shouldStartFromExternalReceiver(SharedPreferences prefs) {
        // A missing preferences object counts as permission to start.
        if (prefs == null) {
            return true;
        } else {
            byte indexSeed = (byte) (ENCODED[10] - 1);
            byte seed = (byte) ENCODED[7];
            if (prefs.contains(decode(indexSeed, seed, seed).intern())) {
                return prefs.getBoolean(decode(indexSeed, seed, seed).intern(), true);
            }
            byte legacySeed = (byte) ENCODED[7];
            if (prefs.contains(decode(legacySeed, legacySeed, legacySeed).intern())) {
                // the legacy key holds the negated flag
                return !prefs.getBoolean(decode(legacySeed, legacySeed, legacySeed).intern(), true);
            }
            // With neither key stored, starting is the default, matching the true defaults used
            // above.
            return true;
        }
    }

    /**
     * Decodes a string stored in the encoded byte table.
     */
    private static String decode(final short indexSeed, final int valueSeed, final byte lengthSeed) {
        // Builds a string of 15 - 4*lengthSeed bytes: the first is 109 - 4*valueSeed, and each
        // next one is the previous plus 4 minus the table byte at the running index, which starts
        // at 14*indexSeed + 4.
        int value = 109 - valueSeed * 4;
        int length = 15 - lengthSeed * 4;
        int index = indexSeed * 14 + 4;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int position = 0;
        if (data == null) {
            value = -length + index + 4;
            index++;
        }
        while (true) {
            result[position++] = (byte) value;
            if (position == length) break;
            byte delta = data[index];
            value = 4 - delta + value;
            index++;
        }
        return new String(result, 0);
    }
    /**
     * Edits and commits only when the legacy key is present.
     */
    private static void removeLegacyKey(SharedPreferences prefs) {
        byte seed = (byte) ENCODED[7];
        byte legacySeed = (byte) seed;
        if (prefs.contains(decode(seed, legacySeed, legacySeed).intern())) {
            SharedPreferences.Editor editor = prefs.edit();
            byte removeSeed = (byte) ENCODED[7];
            byte removeLegacySeed = (byte) removeSeed;
            editor.remove(decode(removeSeed, removeLegacySeed, removeLegacySeed).intern());
            editor.commit();
        }
    }
}
