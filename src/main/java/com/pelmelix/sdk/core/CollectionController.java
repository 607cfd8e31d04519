package com.pelmelix.sdk.core;

/**
 * Told of the SDK's life-cycle: each state change (configure), and when collection starts, stops
 * or the SDK lets go of its resources (release).
 */
public interface CollectionController extends Sendable {
    void configure(ActionType action);

    void start();

    void stop();

    void release();
}
