package com.talvofen.speedcam.nework;

import android.content.Context;

import com.talvofen.speedcam.export.UserProfile;

/**
 * Signs the user up on the app's server and sends profile changes. Each call is signed with the
 * user's id and returns the server's copy of the profile, or null.
 */
public class AuthConnection extends BaseConnection {

    public UserProfile signUpUser(UserProfile userProfile, Context ctx) {
        return postJson(ctx, "user/signup", userProfile, userProfile.firebaseId, UserProfile.class);
    }

    public UserProfile updateUser(UserProfile userProfile, Context ctx) {
        return postJson(ctx, "user/update", userProfile, userProfile.firebaseId, UserProfile.class);
    }

    /** Signs up, or with update true sends the changed profile of a known user. */
    public UserProfile authUser(UserProfile userProfile, Context ctx, boolean update) {
        return update ? updateUser(userProfile, ctx) : signUpUser(userProfile, ctx);
    }
}
