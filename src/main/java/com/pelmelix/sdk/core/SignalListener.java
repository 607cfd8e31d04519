package com.pelmelix.sdk.core;

/**
 * Told of the device's battery state (a {@link SignalInfo}): its level changed, the charger was
 * plugged or unplugged, or the charging status changed.
 */
public interface SignalListener extends Sendable {
    void onSignalChanged(SignalInfo info);

    void onSignalLost(SignalInfo info);

    void onSignalUpdated(SignalInfo info);
}
