package id.unify.sdk._exceptions;

/** A process-wide singleton was used before its init. */
public class StaticInstanceNotInitializedException extends RuntimeException {
}
