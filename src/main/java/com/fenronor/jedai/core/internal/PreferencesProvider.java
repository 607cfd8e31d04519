package com.fenronor.jedai.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

/** Gives the SDK's named preference files. */
public class PreferencesProvider {
    public SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
