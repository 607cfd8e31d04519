package com.talvofen.speedcam.nework;

import android.content.Context;

import com.talvofen.speedcam.export.TokenRequest;
import com.talvofen.speedcam.export.TokenResponse;

/** Asks the server for the app's secure token, which the other calls carry. */
public class TokenConnection extends BaseConnection {

    /** Sync call; null when the server gives no token. */
    public TokenResponse perform(TokenRequest request, Context ctx) {
        TokenResponse response = postJson(ctx, "token", request, null, TokenResponse.class);
        return response == null || response.token == null ? null : response;
    }
}
