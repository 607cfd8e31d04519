package id.unify.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import id.unify.sdk._exceptions.StaticInstanceNotInitializedException;

/**
 * The SDK's key-value store (its own SharedPreferences file), one per process. getInstance(Context)
 * opens it; getInstance() then returns it and throws before the first open.
 */
class Preferences {
    private static final String FILE_NAME = "id.unify.sdk.preferences";
    private static Preferences instance;
    private final SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    static synchronized Preferences getInstance() {
        if (instance == null) {
            throw new StaticInstanceNotInitializedException();
        }
        return instance;
    }

    String getString(String key) {
        return getString(key, null);
    }

    String getString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    void putBase64EncodedData(String key, byte[] data) {
        putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /** Null when nothing is stored under the key. */
    byte[] getBase64DecodedData(String key) {
        String encoded = getString(key);
        return encoded == null ? null : Base64.decode(encoded, Base64.NO_WRAP);
    }

    void remove(String key) {
        sharedPreferences.edit().remove(key).commit();
    }
}
