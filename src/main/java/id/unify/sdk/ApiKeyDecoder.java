package id.unify.sdk;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import id.unify.sdk.exceptions.ExpiredApiKeyException;
import id.unify.sdk.exceptions.InvalidApiKeyException;

import java.nio.charset.StandardCharsets;

/**
 * Decodes an API key: Base64 (URL-safe alphabet, padding optional) of a JSON object with the
 * fields of {@link ApiKey}.
 */
class ApiKeyDecoder {
    private ApiKeyDecoder() {
    }

    static ApiKey decode(String encoded) throws InvalidApiKeyException, ExpiredApiKeyException {
        if (encoded == null || encoded.trim().isEmpty()) {
            throw new InvalidApiKeyException("API key is empty");
        }
        ApiKey apiKey;
        try {
            byte[] json = Base64.decode(encoded.trim(), Base64.URL_SAFE | Base64.NO_WRAP);
            apiKey = new Gson().fromJson(new String(json, StandardCharsets.UTF_8), ApiKey.class);
        } catch (IllegalArgumentException | JsonParseException e) {
            throw new InvalidApiKeyException("API key cannot be decoded");
        }
        if (apiKey == null || !apiKey.isValid()) {
            throw new InvalidApiKeyException("API key lacks the customer, server or bucket");
        }
        if (apiKey.isExpired()) {
            throw new ExpiredApiKeyException("API key expired");
        }
        return apiKey;
    }
}
