package org.libsodium.jni.a;

/**
 * Stand-in for libsodium-jni's crypto.SecretBox under the name the UnifyID SDK imports:
 * a(nonce, message) encrypts and b(nonce, cipherText) decrypts with crypto_secretbox_easy.
 */
public class a_2 {
    private static final int MAC_BYTES = 16;
    private final byte[] key;

    public a_2(byte[] key) {
        this.key = key;
    }

    public byte[] a(byte[] nonce, byte[] message) {
        byte[] cipherText = new byte[message.length + MAC_BYTES];
        b_2.a(org.libsodium.jni.a_2.a().crypto_secretbox_easy(cipherText, message, message.length, nonce, key),
                "crypto_secretbox_easy");
        return cipherText;
    }

    public byte[] b(byte[] nonce, byte[] cipherText) {
        byte[] message = new byte[cipherText.length - MAC_BYTES];
        b_2.a(org.libsodium.jni.a_2.a().crypto_secretbox_open_easy(message, cipherText, cipherText.length, nonce, key),
                "crypto_secretbox_open_easy");
        return message;
    }
}
