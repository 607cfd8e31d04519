/*
 * Builds a plain-text diagnostic report. It contains a fixed app id and version string, device
 * build fields, the SDK level, Bluetooth A2DP state, the music-stream volume and the user settings
 * serialized as JSON with Gson. Any Throwable raised while building the report is logged, and a
 * fixed fallback message is returned instead.
 */
package com.talvofen.speedcam.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.talvofen.speedcam.export.UserSettings;

/**
 * helper util class for composing user data
 */
public class UserDataUtils {

    private static final String TAG = "UserDataUtils";

    public static String composeUserData(Context context) {

        Log.d(TAG, "composeUserData");

        try {

            StringBuilder sb = new StringBuilder();
            // The app id and version are written as literals, not read from the installed package,
            // so they must be edited by hand when either changes.
            sb.append("appId:").append("com.talvofen.speedcam.paid");
            sb.append("\n");
            sb.append(" versionName:").append("3.3.10");
            sb.append("\n ===============");

            sb.append("\n devise:" + android.os.Build.DEVICE);
            sb.append("\n model:" + android.os.Build.MODEL);
            sb.append("\n brand:" + android.os.Build.BRAND);
            sb.append("\n manufacture:" + android.os.Build.MANUFACTURER);

            sb.append("\n ===============");
            sb.append("\n sdk:" + Build.VERSION.SDK_INT);


            //add BT state
            // add audio manage info
            AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
            // If the audio service is unavailable, the audio section is omitted rather than
            // failing.
            if (audioManager != null) {
                sb.append("\n");
                sb.append("\n isBluetoothA2dpOn:" + audioManager.isBluetoothA2dpOn());
                sb.append("\n audioManager.getStreamMaxVolume:" + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                sb.append("\n audioManager.getStreamVolume:" + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }

            UserSettings userSettings = SharedPreferences.performUserProfileFromSettings(context);
            // With no stored settings, the JSON section is left out and the report ends after the
            // device and audio data.
            if (userSettings != null) {
                sb.append("\n user settings: \n");
                sb.append(new GsonBuilder().create().toJson(userSettings));
            }

            return sb.toString();

        } catch (Throwable e) {
            Log.e(TAG, "error performing composeUserData() ", e);
        }

        // Reached only when the try block threw, because a successful build returns inside it.
        return " no user data because was exception";
    }
}
