package io.sentry.android.event.helper;

import android.content.Context;
import android.os.Build;

import io.sentry.event.EventBuilder;

/**
 * Stand-in for Sentry's Android event helper: adds the device facts to an event as extras.
 */
public class AndroidEventBuilderHelper {
    private final String packageName;

    public AndroidEventBuilderHelper(Context context) {
        this.packageName = context.getPackageName();
    }

    public void helpBuildingEvent(EventBuilder eventBuilder) {
        eventBuilder.withExtra("package", packageName);
        eventBuilder.withExtra("model", Build.MODEL);
        eventBuilder.withExtra("sdk_int", Build.VERSION.SDK_INT);
    }
}
