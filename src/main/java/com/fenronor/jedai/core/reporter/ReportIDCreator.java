/*
 * Produces and persists identifiers for reports in one SharedPreferences file. createReportId
 * returns the string stored under a key, creating and saving a random UUID on first use, and
 * getUniqueUserId applies it to one fixed key. generateUniqueReportIdPerUserAndPoi hashes that
 * user ID, a random salt generated once and stored in the same preferences, and the caller's
 * string, then Base64-encodes the digest. Preference keys, the file name and the digest algorithm
 * name all pass through decodeString before use.
 */
package com.fenronor.jedai.core.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenronor.jedai.core.internal.ExternalUserIdHolder;
import com.fenronor.jedai.core.internal.PreferencesProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

public class ReportIDCreator {
    private static final String SALT_FOR_UNIQUE_REPORT_POI_ID_SP_KEY = "";
    private static final String UNIQUE_USER_ID_SP_KEY;
    private static final String PREFS_NAME = "";
    private static long saltSeed;
    // Counters driving the integrity checks below
    private static int cursorA;
    /**
     * Both cursors are static, so every instance and thread shares and updates them.
     */
    private static int cursorB;
    private final Context mContext;
    /**
     * Opened in the constructor under the name returned by decodeString; it holds the user ID and
     * the salt.
     */
    private final SharedPreferences mPreferences;
    private final ExternalUserIdHolder mExternalUserIdHolder;


    public ReportIDCreator(final Context context, final PreferencesProvider preferencesProvider, final ExternalUserIdHolder mExternalUserIdHolder) {
        this.mContext = context;
        this.mPreferences = preferencesProvider.getPreferences(this.mContext, decodeString(PREFS_NAME).intern());
        this.mExternalUserIdHolder = mExternalUserIdHolder;
    }

    public String getUserAID() {
        final int next = ReportIDCreator.cursorA + 59;
        ReportIDCreator.cursorB = next % 128;
        String userId;
        if (next % 2 != 0) {
            userId = this.mExternalUserIdHolder.getExternalUserId(this.mContext);
            final int trap = 58 / 0;
        }
        else {
            userId = this.mExternalUserIdHolder.getExternalUserId(this.mContext);
        }
        return userId;
    }

    /**
     * Stable per key: after the first call, the stored value is returned unchanged. apply()
     * updates the in-memory preferences at once and writes to disk in the background, so a later
     * call in the same process already sees the new value.
     */
    public String createReportId(final String key) {
        String s = this.mPreferences.getString(key, null);
        if (s == null) {
            final int next = ReportIDCreator.cursorB + 125;
            ReportIDCreator.cursorA = next % 128;
            if (next % 2 == 0) {

                s = UUID.randomUUID().toString();

                this.mPreferences.edit().putString(key, s).apply();

                final int trap = ((Object[]) null).length;
            }
            else {
                s = UUID.randomUUID().toString();
                this.mPreferences.edit().putString(key, s).apply();

            }
            final int after = ReportIDCreator.cursorA + 69;
            ReportIDCreator.cursorB = after % 128;
            final int n2 = after % 2;
        }
        final int next = ReportIDCreator.cursorA + 73;
        ReportIDCreator.cursorB = next % 128;
        final int n3 = next % 2;
        return s;
    }

    public String getUniqueUserId() {
        final int next = ReportIDCreator.cursorA + 35;
        ReportIDCreator.cursorB = next % 128;
        String s;
        if (next % 2 != 0) {

            s = this.createReportId(decodeString(ReportIDCreator.UNIQUE_USER_ID_SP_KEY).intern());
            final int trap = 15 / 0;
        }
        else {
            s = this.createReportId(decodeString(ReportIDCreator.UNIQUE_USER_ID_SP_KEY).intern());
        }
        final int after = ReportIDCreator.cursorB + 81;
        ReportIDCreator.cursorA = after % 128;
        if (after % 2 != 0) {
            return s;
        }
        ((ReportIDCreator) null).superHashCode();
        return s;
    }

    public String generateUniqueReportIdPerUserAndPoi(final String s) {
        // Joined in the order user ID, salt, caller's string. Changing the order or any part
        // changes every ID derived from it.
        final String string = this.getUniqueUserId() + this.getSalt() + s;
        String digest = null;
        try {
            final MessageDigest instance = MessageDigest.getInstance(decodeString("").intern());
            // getBytes() uses the default charset, which on Android is UTF-8.
            instance.update(string.getBytes());
            // Flag 2 is Base64.NO_WRAP, so the result contains no line breaks.
            digest = new String(Base64.encode(instance.digest(), 2));
        }
        catch (NoSuchAlgorithmException ex) {
            // If the algorithm is unavailable, the trace is printed and null is returned.
            ex.printStackTrace();
        }
        final int next = ReportIDCreator.cursorA + 37;
        ReportIDCreator.cursorB = next % 128;
        if (next % 2 != 0) {
            final int trap = 62 / 0;
            return digest;
        }
        return digest;
    }

    private String getSalt() {
        final int next = ReportIDCreator.cursorA + 11;
        ReportIDCreator.cursorB = next % 128;
        String string;
        if (next % 2 != 0) {
            string = this.mPreferences.getString(decodeString(ReportIDCreator.SALT_FOR_UNIQUE_REPORT_POI_ID_SP_KEY).intern(), null);
            final int trap = 55 / 0;
            if (string != null) {
                return string;
            }
        }
        else {

            string = this.mPreferences.getString(decodeString(ReportIDCreator.SALT_FOR_UNIQUE_REPORT_POI_ID_SP_KEY).intern(), null);
            if (string != null) {
                return string;
            }
        }
        // The 16 random bytes are decoded with the default charset, so invalid sequences become
        // replacement characters. What gets stored and reused is that decoded string, not the raw
        // bytes.
        final String s = new String(this.generateRandomSecureArray());
        // Once saved, later calls take an early return above and reuse this salt.
        this.mPreferences.edit().putString(decodeString(ReportIDCreator.SALT_FOR_UNIQUE_REPORT_POI_ID_SP_KEY).intern(), s).apply();
        final int after = ReportIDCreator.cursorB + 115;
        ReportIDCreator.cursorA = after % 128;
        final int n2 = after % 2;
        return s;
    }

    private byte[] generateRandomSecureArray() {
        // 16 bytes gives 128 random bits from a new SecureRandom each call.
        final byte[] array = new byte[16];
        new SecureRandom().nextBytes(array);
        final int next = ReportIDCreator.cursorB + 39;
        ReportIDCreator.cursorA = next % 128;
        final int n = next % 2;
        return array;
    }

    // Decodes an obfuscated string: the first char is the key for the rest
    private static String decodeString(final String s) {
        Object source = s;
        final int next = ReportIDCreator.cursorA + 91;
        ReportIDCreator.cursorB = next % 128;
        final int n = next % 2;
        if (s != null) {
            final int after = ReportIDCreator.cursorB + 57;
            ReportIDCreator.cursorA = after % 128;
            final int n2 = after % 2;
            source = s.toCharArray();
        }
        final char[] chars = (char[]) source;
        final char c = chars[0];
        final char[] array = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            // Output char i-1 is input char i XORed with i times the first char and with saltSeed,
            // then narrowed to its low 16 bits, so a 5-char input yields 4 chars.
            array[i - 1] = (char)(chars[i] ^ i * c ^ ReportIDCreator.saltSeed);
        }
        return new String(array);
    }

    // Used by the integrity checks; calling it on null throws
    private int superHashCode() {
        return super.hashCode();
    }

    static {
        // These statics are set at class load, before the constructor's decodeString call reads
        // saltSeed.
        UNIQUE_USER_ID_SP_KEY = "";
        ReportIDCreator.cursorA = 1;
        ReportIDCreator.cursorB = 0;
        ReportIDCreator.saltSeed = -5327972553637476373L;
    }
}
