package id.unify.sdk._exceptions;

/** No table schema is defined for a table name (and version). */
public class NotImplementedException extends Exception {
    public NotImplementedException(String message) {
        super(message);
    }
}
