/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the build does
 * not have: no one can sign in, so there is never a current user.
 */
package com.google.firebase.auth;

public final class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
