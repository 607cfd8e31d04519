package id.unify.sdk.exceptions;

public class IncompleteRegistrationException extends Exception {
    public IncompleteRegistrationException(String message) {
        super(message);
    }
}
