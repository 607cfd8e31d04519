package id.unify.sdk.triggers;

import android.content.Intent;

/** Tells from a broadcast whether the screen just lit up or went dark. */
public final class GlowingScreen {
    private GlowingScreen() {
    }

    public static boolean isScreenGlowingOn(Intent intent) {
        return intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }

    public static boolean isScreenGlowingOff(Intent intent) {
        return intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
    }
}
