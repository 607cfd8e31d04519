package io.sentry.android.event.helper;

import android.content.Context;
import android.os.Build;

import io.sentry.event.EventBuilder;

/**
 * Stand-in for Sentry's Android event helper: a(builder) adds the device facts as extras.
 */
public class AndroidEventBuilderHelper {
    private final String packageName;

    public AndroidEventBuilderHelper(Context context) {
        this.packageName = context.getPackageName();
    }

    public void a(EventBuilder eventBuilder) {
        eventBuilder.a("package", (Object) packageName);
        eventBuilder.a("model", (Object) Build.MODEL);
        eventBuilder.a("sdk_int", (Object) Build.VERSION.SDK_INT);
    }
}
