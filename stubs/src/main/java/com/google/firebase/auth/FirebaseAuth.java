// Stand-in for Firebase Authentication (com.google.firebase.auth.FirebaseAuth), a Google sign-in
// service that can't be had here. It signs users in on the device itself: an e-mail account's
// uid is derived from the address, and the signed-in user lives in memory for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in (or up) the account of this address; a blank address or password fails. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("email and password are required"));
        }
        String address = email.trim().toLowerCase();
        String uid = UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String name = address.substring(0, address.indexOf('@') > 0 ? address.indexOf('@') : address.length());
        FirebaseUser user = new FirebaseUser(uid, name, address, null);
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    public void signOut() {
        currentUser = null;
    }
}
