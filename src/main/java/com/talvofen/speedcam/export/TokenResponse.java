/*
 * Immutable token with an expiry value; expired is boxed, so the no-argument constructor leaves it
 * null.
 */
package com.talvofen.speedcam.export;

public class TokenResponse {

    private static final long serialVersionUID = 1L;

    public final String token;
    public final Long expired;

    public TokenResponse() {
        token = null;
        expired = null;
    }

    public TokenResponse(String token, Long expired) {
        this.token = token;
        this.expired = expired;
    }
}
