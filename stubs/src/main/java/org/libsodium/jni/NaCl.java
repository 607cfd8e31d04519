package org.libsodium.jni;

import com.goterl.lazysodium.SodiumJava;

/**
 * Stand-in for libsodium-jni's NaCl (libsodium-jni is not served as a jar): sodium() loads and
 * initialises libsodium, here the build bundled with lazysodium-java (x86-64 and arm64).
 */
public final class NaCl {
    private static SodiumJava sodium;

    private NaCl() {
    }

    public static synchronized SodiumJava sodium() {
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
