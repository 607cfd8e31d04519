package org.libsodium.jni;

/**
 * Stand-in for libsodium-jni's Sodium (the raw crypto_* calls), under the name and member names the
 * UnifyID SDK calls, each forwarded to libsodium through lazysodium-java. Return values are
 * libsodium's (0 = success); the int[] arguments receive output lengths as in libsodium-jni.
 */
public final class b_2 {
    private static final int SEAL_BYTES = 48;
    private static final int SIGN_PUBLIC_KEY_BYTES = 32;
    private static final int SIGN_SECRET_KEY_BYTES = 64;
    private static final int SIGN_BYTES = 64;

    private b_2() {
    }

    /** crypto_box_sealbytes */
    public static int b() {
        return SEAL_BYTES;
    }

    /** crypto_sign_bytes */
    public static int c() {
        return SIGN_BYTES;
    }

    /** crypto_sign_publickeybytes */
    public static int d() {
        return SIGN_PUBLIC_KEY_BYTES;
    }

    /** crypto_sign_secretkeybytes */
    public static int e() {
        return SIGN_SECRET_KEY_BYTES;
    }

    /** crypto_sign_seed_keypair */
    public static int a(byte[] publicKey, byte[] secretKey, byte[] seed) {
        return a_2.a().crypto_sign_seed_keypair(publicKey, secretKey, seed);
    }

    /** crypto_sign (combined mode) */
    public static int a(byte[] signedMessage, int[] signedMessageLen, byte[] message, int messageLen,
                        byte[] secretKey) {
        int res = a_2.a().crypto_sign(signedMessage, null, message, messageLen, secretKey);
        if (res == 0) {
            signedMessageLen[0] = messageLen + SIGN_BYTES;
        }
        return res;
    }

    /** crypto_sign_open */
    public static int b(byte[] message, int[] messageLen, byte[] signedMessage, int signedMessageLen,
                        byte[] publicKey) {
        int res = a_2.a().crypto_sign_open(message, null, signedMessage, signedMessageLen, publicKey);
        if (res == 0) {
            messageLen[0] = signedMessageLen - SIGN_BYTES;
        }
        return res;
    }

    /** crypto_sign_detached */
    public static int c(byte[] signature, int[] signatureLen, byte[] message, int messageLen,
                        byte[] secretKey) {
        int res = a_2.a().crypto_sign_detached(signature, null, message, messageLen, secretKey);
        if (res == 0) {
            signatureLen[0] = SIGN_BYTES;
        }
        return res;
    }

    /** crypto_sign_detached, second binding of the same call */
    public static int d(byte[] signature, int[] signatureLen, byte[] message, int messageLen,
                        byte[] secretKey) {
        return c(signature, signatureLen, message, messageLen, secretKey);
    }

    /** crypto_sign_verify_detached */
    public static int b(byte[] signature, byte[] message, int messageLen, byte[] publicKey) {
        return a_2.a().crypto_sign_verify_detached(signature, message, messageLen, publicKey);
    }

    /** crypto_box_seal */
    public static int a(byte[] cipherText, byte[] message, int messageLen, byte[] publicKey) {
        return a_2.a().crypto_box_seal(cipherText, message, messageLen, publicKey);
    }

    /** crypto_box_seal_open */
    public static int a(byte[] message, byte[] cipherText, int cipherTextLen, byte[] publicKey,
                        byte[] secretKey) {
        return a_2.a().crypto_box_seal_open(message, cipherText, cipherTextLen, publicKey, secretKey);
    }

    /** crypto_sign_ed25519_sk_to_pk */
    public static int a(byte[] publicKey, byte[] secretKey) {
        return a_2.a().crypto_sign_ed25519_sk_to_pk(publicKey, secretKey);
    }
}
