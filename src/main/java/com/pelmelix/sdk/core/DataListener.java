package com.pelmelix.sdk.core;

/**
 * Told of each mobile network signal record the SDK saves.
 */
public interface DataListener extends Sendable {
    void onNotify(SignalRecord data);
}
