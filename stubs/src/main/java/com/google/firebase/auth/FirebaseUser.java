// Stand-in for Firebase Authentication's FirebaseUser (sign-in service that can't be had here).
// Its ID token is made on the device: uid, issue time and a random part.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseUser {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private String idToken;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /** A new token when forced or when none was issued yet; otherwise the last one. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || idToken == null) {
            idToken = uid + "." + System.currentTimeMillis() + "." + Long.toHexString(RANDOM.nextLong());
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
