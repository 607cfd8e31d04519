/*
 * Stand-in for Google Mobile Ads' initialization status (com.google.android.gms:play-services-ads),
 * which the build does not have; no ad SDK is ever initialized.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
