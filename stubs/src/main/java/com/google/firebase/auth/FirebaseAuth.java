// A stand-in for Firebase Auth (placeholder from the app-paid branch: drop it for the sign-in
// stand-in of the branch that owns sign-in). No sign-in service behind it: nobody is signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
