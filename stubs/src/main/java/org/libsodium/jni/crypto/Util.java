package org.libsodium.jni.crypto;

import java.util.Arrays;

/** Stand-in for libsodium-jni's crypto.Util: result check and byte-array helpers. */
public final class Util {
    private Util() {
    }

    /** Throws when a libsodium call did not return 0. */
    public static boolean isValid(int status, String message) {
        if (status != 0) {
            throw new RuntimeException(message);
        }
        return true;
    }

    public static byte[] merge(byte[] first, byte[] second) {
        byte[] merged = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /** bytes [start, end) */
    public static byte[] slice(byte[] buffer, int start, int end) {
        return Arrays.copyOfRange(buffer, start, end);
    }

    /** n zero bytes followed by message */
    public static byte[] prependZeros(int n, byte[] message) {
        byte[] result = new byte[n + message.length];
        System.arraycopy(message, 0, result, n, message.length);
        return result;
    }
}
