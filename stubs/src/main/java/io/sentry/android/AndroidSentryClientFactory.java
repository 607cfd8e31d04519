package io.sentry.android;

import android.content.Context;

/** Stand-in for Sentry's Android client factory: only remembers the application context. */
public class AndroidSentryClientFactory {
    private final Context context;

    public AndroidSentryClientFactory(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
