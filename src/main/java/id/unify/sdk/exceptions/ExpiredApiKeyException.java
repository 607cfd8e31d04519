package id.unify.sdk.exceptions;

public class ExpiredApiKeyException extends Exception {
    public ExpiredApiKeyException(String message) {
        super(message);
    }
}
