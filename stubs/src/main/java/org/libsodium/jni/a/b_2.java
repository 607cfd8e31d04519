package org.libsodium.jni.a;

import java.util.Arrays;

/**
 * Stand-in for libsodium-jni's crypto.Util under the name the UnifyID SDK imports: result check,
 * merge, slice and zero-prefix of byte arrays.
 */
public final class b_2 {
    private b_2() {
    }

    /** Throws when a libsodium call did not return 0. */
    public static boolean a(int status, String message) {
        if (status != 0) {
            throw new RuntimeException(message);
        }
        return true;
    }

    /** a followed by b */
    public static byte[] a(byte[] first, byte[] second) {
        byte[] merged = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /** bytes [start, end) */
    public static byte[] a(byte[] buffer, int start, int end) {
        return Arrays.copyOfRange(buffer, start, end);
    }

    /** n zero bytes followed by message */
    public static byte[] a(int n, byte[] message) {
        byte[] result = new byte[n + message.length];
        System.arraycopy(message, 0, result, n, message.length);
        return result;
    }
}
