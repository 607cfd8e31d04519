package com.talvofen.speedcam.util;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.talvofen.speedcam.export.UserProfile;

/** Who is signed in: the profile the server returned at sign-in, kept in SharedPreferences. */
public class AuthUtils {

    /** The stored profile, or null when nobody is signed in. */
    public static UserProfile getLoggedUser(Context context) {
        return SharedPreferences.getUserProfileLiveData(context).getValue();
    }

    /** Signed in both with the sign-in service and on the app's server. */
    public static boolean isUserLoggedIn(Context context) {
        return FirebaseAuth.getInstance().getCurrentUser() != null && getLoggedUser(context) != null;
    }
}
