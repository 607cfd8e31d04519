/*
 * Shows the settings screen: the activity installs its toolbar as the action bar with an up arrow
 * that acts as back, then puts a preference fragment built from an XML resource into the content
 * view. On creation the fragment asks the watch communicator for connected watches and, when the
 * list is empty, clears the stored wear-support setting.
 */
package com.talvofen.speedcam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.wearable.Node;
import com.talvofen.speedcam.util.AppUtils;
import com.talvofen.speedcam.util.SharedPreferences;
import com.talvofen.speedcam.wear.WearCommunicator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SettingsActivity extends AppCompatActivity {

    private static final String TAG = "SettingsActivity";

    public static final String KEY_AUTOSTART = "key_autostart";
    public static final String KEY_GET_PUSH_NOTIFICATIONS = "key_get_push_notifications";

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    private Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        AppUtils.checkVectorDrawablesCompat();

        setContentView(R.layout.activity_settings);
        mToolbar = findViewById(R.id.toolbarSettings);
        if (null != mToolbar) {
            mToolbar.setTitle(R.string.settings);
        }

        // Unlike the title step above, these calls have no null check, so the layout must contain
        // toolbarSettings.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // replace swaps out any fragment already in the content view, such as one restored after
        // re-creation, so only one settings list shows.
        getFragmentManager().beginTransaction()
                .replace(R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment  extends PreferenceFragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref);

            // Captured now because the callback may run after the fragment has left its activity,
            // when getActivity() would no longer serve.
            final Context appContext = getActivity().getApplicationContext();
            WearCommunicator.INSTANCE.isWatchPaired(getActivity(),
                    new WearCommunicator.OnConnectedWatchesCallback() {
                        @Override
                        public void onConnectedWatches(@NotNull List<? extends Node> list) {
                            if (null == list) {
                                return;
                            }
                            Log.d(TAG, "onConnectedWatches size is " + list.size());
                            // Only an empty list clears wear support; one or more watches leaves
                            // the stored value untouched.
                            if (list.size() <= 0) {
                                SharedPreferences.clearSupportWear(appContext);
                            }
                        }
                    });
        }
    }
}
