// A stand-in for Firebase Auth's FirebaseUser (placeholder from the app-paid branch: drop it for
// the sign-in stand-in of the branch that owns sign-in).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getPhoneNumber();
}
