package id.unify.sdk.exceptions;

public class InvalidApiKeyException extends Exception {
    public InvalidApiKeyException(String message) {
        super(message);
    }
}
