// Stand-in for Firebase Authentication's GetTokenResult (sign-in service that can't be had here).
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
