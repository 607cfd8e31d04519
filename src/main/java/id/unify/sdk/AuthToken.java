package id.unify.sdk;

/** A client access token from the backend and its expiry (seconds since the epoch). */
class AuthToken {
    /** Renewed this long before it runs out, so a request never carries a token that expires on the way. */
    private static final long MARGIN_SECONDS = 60;
    private final String token;
    private final long expires;

    AuthToken(String token, long expires) {
        this.token = token;
        this.expires = expires;
    }

    String getToken() {
        return token;
    }

    boolean isValid() {
        return token != null && !token.isEmpty()
                && System.currentTimeMillis() / 1000 + MARGIN_SECONDS < expires;
    }
}
