package com.fenronor.jedai.core.internal;

import android.content.Context;

/** Keeps the user id the host app gives the SDK. */
public class ExternalUserIdHolder {
    private static final String PREFS = "jedai_external_user";
    private static final String KEY = "external_user_id";

    public void setExternalUserId(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).apply();
    }

    public String getExternalUserId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
