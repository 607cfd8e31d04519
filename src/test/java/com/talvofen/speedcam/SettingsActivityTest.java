package com.talvofen.speedcam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.talvofen.speedcam.fb.MyFirebaseMessagingServiceTest;
import com.talvofen.speedcam.util.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings changed on the settings screen are kept where the app reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    @Test
    public void changedSettingsAreReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        assertTrue(SharedPreferences.isAllowToSupportWear(app));

        ((CheckBoxPreference) fragment.findPreference("allow_support_wear")).setChecked(false);
        ((CheckBoxPreference) fragment.findPreference(SettingsActivity.KEY_GET_PUSH_NOTIFICATIONS)).setChecked(false);
        activity.finish();

        // the radar's wear option and the push handler read the new values
        assertFalse(SharedPreferences.isAllowToSupportWear(app));
        MyFirebaseMessagingServiceTest.push(app, "data_type", "SHOW_INFO_MESSAGE");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
