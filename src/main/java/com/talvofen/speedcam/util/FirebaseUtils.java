package com.talvofen.speedcam.util;

import android.util.Log;

/**
 * Crash-report keys and non-fatal reports. No crash reporting service is built in, so the keys
 * and reports go to the log, where they mark what the app was doing.
 */
public class FirebaseUtils {

    private static final String TAG = "FirebaseUtils";

    public interface FirebaseKeys {
        String FUNCTIONALITY = "functionality";
        String USER_ACTION = "user_action";

        enum Functionality {
            RADAR_SERVICE,
            LEADERBOARD
        }

        enum UserAction {
            START,
            STOP
        }
    }

    private static volatile String sFunctionality;
    private static volatile String sUserAction;

    public static void setFunctionalityKey(FirebaseKeys.Functionality functionality) {
        sFunctionality = functionality.name();
        Log.d(TAG, FirebaseKeys.FUNCTIONALITY + "=" + sFunctionality);
    }

    public static void setUserActionKey(FirebaseKeys.UserAction userAction) {
        sUserAction = userAction.name();
        Log.d(TAG, FirebaseKeys.USER_ACTION + "=" + sUserAction);
    }

    public static void throwNonFatalException(String message) {
        Log.w(TAG, "non-fatal [" + sFunctionality + "/" + sUserAction + "]", new RuntimeException(message));
    }
}
