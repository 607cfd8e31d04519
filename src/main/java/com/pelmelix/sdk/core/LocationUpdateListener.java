/*
 * Callback contract for location fixes and provider status codes, also typed as Sendable.
 */
package com.pelmelix.sdk.core;

import android.location.Location;

public interface LocationUpdateListener extends  Sendable{
    public void onLocation(Location loc);
    public void onProviderStatus(int status);
}
