package id.unify.sdk.exceptions;

public class DuplicateSDKInitializationException extends Exception {
    public DuplicateSDKInitializationException(String message) {
        super(message);
    }
}
