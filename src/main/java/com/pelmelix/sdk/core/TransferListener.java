/*
 * Lifecycle callbacks for a transfer, each receiving a StatusEvent. It extends Sendable.
 */
package com.pelmelix.sdk.core;

/**
 * Transfer Listener
 */
public interface TransferListener extends Sendable {
    void onStart(StatusEvent e);
    void onComplete(StatusEvent e);
    void onFailure(StatusEvent e);
    void onUpdate(StatusEvent e);
}
