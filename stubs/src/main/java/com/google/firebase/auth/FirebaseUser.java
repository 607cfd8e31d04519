/*
 * Stand-in for Firebase Authentication's signed-in user (com.google.firebase:firebase-auth).
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getPhoneNumber();

    public abstract String getEmail();
}
