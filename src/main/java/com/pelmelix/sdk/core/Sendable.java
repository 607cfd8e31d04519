package com.pelmelix.sdk.core;

/**
 * Marker for the SDK's listener interfaces, so that one addListener/removeListener pair on the
 * controller can take any of them and file it under the list for its kind.
 */
public interface Sendable {
}
