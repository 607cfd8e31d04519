// A stand-in for the AppLovin MAX SDK: no ad network behind it, it shows nothing and every load
// reports "no fill".
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** The one answer of this stand-in: no fill (204), delivered on the main thread. */
final class NoFill implements MaxError {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public int getCode() {
        return 204;
    }

    @Override
    public String getMessage() {
        return "No Fill";
    }

    @Override
    public String toString() {
        return "MaxError{code=204, message=No Fill}";
    }

    static void report(MaxAdListener listener, String adUnitId) {
        if (listener != null) {
            MAIN.post(() -> listener.onAdLoadFailed(adUnitId, new NoFill()));
        }
    }
}
