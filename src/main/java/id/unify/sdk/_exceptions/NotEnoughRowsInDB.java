package id.unify.sdk._exceptions;

/** A table holds fewer rows than the minimum an export asked for. */
public class NotEnoughRowsInDB extends Exception {
}
