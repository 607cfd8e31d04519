package com.talvofen.speedcam.keystore;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values the app keeps at rest (the server token) with AES-GCM. The device's key is made
 * once and kept in the app's private storage; each value carries its own random IV.
 */
public class EncryptionUtils {

    private static final String TAG = "EncryptionUtils";
    private static final String KEY_FILE = "speedcam_keystore";
    private static final String KEY_NAME = "aes_key";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    /** Base64 of IV and cipher text; null for a null value or when encryption fails. */
    public static String encrypt(Context context, String value) {
        if (value == null) return null;
        try {
            byte[] iv = new byte[IV_BYTES];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }

    /** The value encrypt gave; null when it can't be read with this device's key. */
    public static String decrypt(Context context, String encoded) {
        if (encoded == null) return null;
        try {
            byte[] all = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, all, 0, IV_BYTES));
            return new String(cipher.doFinal(all, IV_BYTES, all.length - IV_BYTES), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed", e);
            return null;
        }
    }

    private static synchronized SecretKey getKey(Context context) throws Exception {
        android.content.SharedPreferences store = context.getApplicationContext().getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE);
        String stored = store.getString(KEY_NAME, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        store.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }
}
