/*
 * Callback that receives SignalRecord results; as a Sendable it can be registered through
 * SdkCore.addListener.
 */
package com.pelmelix.sdk.core;

public interface ResultListener extends Sendable {

    void onResult(SignalRecord results);
}
