package id.unify.sdk;

/** The sensor database does not hold the tables this SDK version expects. */
class DatabaseMismatchException extends Exception {
    DatabaseMismatchException(String message) {
        super(message);
    }
}
