package id.unify.sdk._exceptions;

/**
 * A UnifyID backend call that the server answered with an error (or not at all usefully); carries
 * the HTTP status code when there was one.
 */
public class ServiceException extends Exception {
    private final int statusCode;

    public ServiceException(String message) {
        this(0, message);
    }

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
