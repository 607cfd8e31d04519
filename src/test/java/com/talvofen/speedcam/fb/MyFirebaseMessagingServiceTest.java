package com.talvofen.speedcam.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.talvofen.speedcam.LeaderBoardActivity;
import com.talvofen.speedcam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** Each push type does what the handler says: a screen, a notification, or nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push as the system hands it to the service that the manifest names for MESSAGING_EVENT. */
    public static void push(Context context, String... keyValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo target = context.getPackageManager().resolveService(intent, 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), target.serviceInfo.name);
        intent.setClassName(context, target.serviceInfo.name).putExtra("from", "0@gcm.googleapis.com");
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void push(String... keyValues) {
        push(app, keyValues);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The screen the notification opens (NotificationHelper's ids). */
    private String target(int id) {
        Intent[] intents = shadowOf(notifications().getNotification(id).contentIntent).getSavedIntents();
        return intents[intents.length - 1].getComponent().getClassName();
    }

    @Test
    public void pushTypes() {
        push("data_type", "SHOW_INFO_MESSAGE", "custom_title", "Hello", "custom_message", "World");
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FcmActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("World", shown.getStringExtra("custom_message"));
        // the dialog shows the message's own title, not a window title of the same id
        FcmActivity dialog = Robolectric.buildActivity(FcmActivity.class, shown).setup().get();
        assertEquals("Hello", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        push("data_type", "RATING_CHANGED", "p_rating", "7");
        assertEquals(LeaderBoardActivity.class.getName(), target(1090));

        push("data_type", "RATED_TO_TOP_50", "p_rating", "50");
        assertEquals(LeaderBoardActivity.class.getName(), target(1093));
        assertEquals(2, notifications().size());

        // the country push names its top and the country
        push("data_type", "RATED_TO_COUNTRIES_100_TOP", "country_code_iso_2_letters", "DE", "p_rating", "9");
        Notification country = notifications().getNotification(1092);
        assertTrue(country.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("100"));
        assertTrue(country.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Germany"));
        assertEquals(3, notifications().size());

        // a type without its parameter, an unknown type: nothing happens
        push("data_type", "RATING_CHANGED");
        push("data_type", "NO_SUCH_TYPE", "p_rating", "1");
        assertEquals(3, notifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
