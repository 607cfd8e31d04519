package org.libsodium.jni.crypto;

import org.libsodium.jni.NaCl;

/** Stand-in for libsodium-jni's crypto.SecretBox: crypto_secretbox_easy with one key. */
public class SecretBox {
    private static final int MAC_BYTES = 16;
    private final byte[] key;

    public SecretBox(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] nonce, byte[] message) {
        byte[] cipherText = new byte[message.length + MAC_BYTES];
        Util.isValid(NaCl.sodium().crypto_secretbox_easy(cipherText, message, message.length, nonce, key),
                "crypto_secretbox_easy");
        return cipherText;
    }

    public byte[] decrypt(byte[] nonce, byte[] cipherText) {
        byte[] message = new byte[cipherText.length - MAC_BYTES];
        Util.isValid(NaCl.sodium().crypto_secretbox_open_easy(message, cipherText, cipherText.length, nonce, key),
                "crypto_secretbox_open_easy");
        return message;
    }
}
