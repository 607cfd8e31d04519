package org.libsodium.jni;

/**
 * Stand-in for libsodium-jni's Sodium (the raw crypto_* calls) with the members the UnifyID SDK
 * calls, each forwarded to libsodium through lazysodium-java. Results are libsodium's (0 =
 * success); the int[] arguments receive output lengths, as in libsodium-jni.
 */
public final class Sodium {
    private static final int SEAL_BYTES = 48;
    private static final int SIGN_PUBLIC_KEY_BYTES = 32;
    private static final int SIGN_SECRET_KEY_BYTES = 64;
    private static final int SIGN_BYTES = 64;

    private Sodium() {
    }

    public static int crypto_box_sealbytes() {
        return SEAL_BYTES;
    }

    public static int crypto_sign_bytes() {
        return SIGN_BYTES;
    }

    public static int crypto_sign_publickeybytes() {
        return SIGN_PUBLIC_KEY_BYTES;
    }

    public static int crypto_sign_secretkeybytes() {
        return SIGN_SECRET_KEY_BYTES;
    }

    public static int crypto_sign_seed_keypair(byte[] publicKey, byte[] secretKey, byte[] seed) {
        return NaCl.sodium().crypto_sign_seed_keypair(publicKey, secretKey, seed);
    }

    public static int crypto_sign(byte[] signedMessage, int[] signedMessageLen, byte[] message, int messageLen,
                                  byte[] secretKey) {
        int res = NaCl.sodium().crypto_sign(signedMessage, null, message, messageLen, secretKey);
        if (res == 0) {
            signedMessageLen[0] = messageLen + SIGN_BYTES;
        }
        return res;
    }

    public static int crypto_sign_open(byte[] message, int[] messageLen, byte[] signedMessage,
                                       int signedMessageLen, byte[] publicKey) {
        int res = NaCl.sodium().crypto_sign_open(message, null, signedMessage, signedMessageLen, publicKey);
        if (res == 0) {
            messageLen[0] = signedMessageLen - SIGN_BYTES;
        }
        return res;
    }

    public static int crypto_sign_detached(byte[] signature, int[] signatureLen, byte[] message, int messageLen,
                                           byte[] secretKey) {
        int res = NaCl.sodium().crypto_sign_detached(signature, null, message, messageLen, secretKey);
        if (res == 0) {
            signatureLen[0] = SIGN_BYTES;
        }
        return res;
    }

    public static int crypto_sign_verify_detached(byte[] signature, byte[] message, int messageLen, byte[] publicKey) {
        return NaCl.sodium().crypto_sign_verify_detached(signature, message, messageLen, publicKey);
    }

    public static int crypto_box_seal(byte[] cipherText, byte[] message, int messageLen, byte[] publicKey) {
        return NaCl.sodium().crypto_box_seal(cipherText, message, messageLen, publicKey);
    }

    public static int crypto_box_seal_open(byte[] message, byte[] cipherText, int cipherTextLen, byte[] publicKey,
                                           byte[] secretKey) {
        return NaCl.sodium().crypto_box_seal_open(message, cipherText, cipherTextLen, publicKey, secretKey);
    }

    public static int crypto_sign_ed25519_sk_to_pk(byte[] publicKey, byte[] secretKey) {
        return NaCl.sodium().crypto_sign_ed25519_sk_to_pk(publicKey, secretKey);
    }
}
