package org.libsodium.jni;

import com.goterl.lazysodium.SodiumJava;

/**
 * Stand-in for libsodium-jni's NaCl (not served as a jar), under the name the UnifyID SDK imports:
 * a() loads libsodium, here the build bundled with lazysodium-java (x86-64 and arm64), and
 * initialises it.
 */
public final class a_2 {
    private static SodiumJava sodium;

    private a_2() {
    }

    public static synchronized SodiumJava a() {
        if (sodium == null) {
            SodiumJava loaded = new SodiumJava();
            if (loaded.sodium_init() < 0) {
                throw new UnsatisfiedLinkError("sodium_init failed");
            }
            sodium = loaded;
        }
        return sodium;
    }
}
