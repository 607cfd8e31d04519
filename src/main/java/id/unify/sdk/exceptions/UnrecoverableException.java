package id.unify.sdk.exceptions;

public class UnrecoverableException extends Exception {
    public UnrecoverableException(String message, Throwable cause) {
        super(message, cause);
    }
}
