package com.pelmelix.sdk.core;

/**
 * Source of the current wall-clock time in milliseconds.
 */
public interface Clock {
    long now();
}
