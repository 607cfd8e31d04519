package com.pelmelix.sdk.core;

/**
 * Told of the progress of the SDK's initial setup.
 */
public interface CollectorCallback extends Sendable {
    void onProgress(int percent);

    void onFinished();
}
