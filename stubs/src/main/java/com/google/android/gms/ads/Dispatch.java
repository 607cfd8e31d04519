// A stand-in for the Google Mobile Ads SDK: no ad network behind it, it shows nothing and every
// load reports "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Delivers this stand-in's "no fill" answers on the main thread, as the SDK does. */
public final class Dispatch {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Dispatch() {
    }

    public static <T> void noFill(AdLoadCallback<T> callback) {
        MAIN.post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }

    static void noFill(AdListener listener) {
        MAIN.post(() -> listener.onAdFailedToLoad(LoadAdError.noFill()));
    }
}
