/*
 * Wraps the libsodium JNI bindings. It loads the library, caches the size constants it needs for
 * buffer lengths, and offers Ed25519 signing in attached and detached form, sealed-box public-key
 * encryption, and secret-box encryption with a random 24-byte nonce stored in front of the
 * ciphertext. getClientSignature builds a labeled byte message from client identifiers and signs
 * it with a detached signature.
 */
package id.unify.sdk.common;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import okio.ByteString;

import org.libsodium.jni.NaCl;
import org.libsodium.jni.Sodium;
import org.libsodium.jni.crypto.SecretBox;
import org.libsodium.jni.crypto.Util;

public class SodiumWrapper {
    private int crypto_box_seal_bytes;
    private int crypto_sign_public_key_bytes;
    private int crypto_sign_secret_key_bytes;
    private int crypto_sign_bytes;

    public SodiumWrapper() throws UnsatisfiedLinkError, NoClassDefFoundError {
        // Loading and initializing the native library here makes construction fail with a link or
        // class error when sodium is unavailable; EcsvSerializer relies on this to fall back to
        // plain CSV.
        NaCl.sodium();
        crypto_box_seal_bytes = Sodium.crypto_box_sealbytes();
        crypto_sign_public_key_bytes = Sodium.crypto_sign_publickeybytes();
        crypto_sign_secret_key_bytes = Sodium.crypto_sign_secretkeybytes();
        crypto_sign_bytes = Sodium.crypto_sign_bytes();
    }

    public byte[][] makeSigningKeyPair() {
        SecureRandom secureRandom = new SecureRandom();
        // The 32-byte random seed fully determines the pair, so the same seed always yields the
        // same keys. The returned array holds the public key at index 0 and the secret key at
        // index 1.
        byte[] seed = new byte[32];
        secureRandom.nextBytes(seed);
        return makeSigningKeyPair(seed);
    }

    private byte[][] makeSigningKeyPair(byte[] seed) {
        byte[] pubKey = new byte[this.crypto_sign_public_key_bytes];
        byte[] secretKey = new byte[this.crypto_sign_secret_key_bytes];
        Util.isValid(Sodium.crypto_sign_seed_keypair(pubKey, secretKey, seed),
                "Failed to generate a key pair");
        return new byte[][]{pubKey, secretKey};
    }

    public byte[] signMessage(byte[] signSecKey, byte[] msg) {
        // Attached signing outputs the signature followed by the message, so 10 message bytes give
        // 74 output bytes.
        byte[] signedMessage = new byte[this.crypto_sign_bytes + msg.length];
        int[] signedMessageLen = {0};
        Util.isValid(Sodium.crypto_sign(signedMessage, signedMessageLen, msg, msg.length, signSecKey),
                "crypto_sign");
        if (signedMessageLen[0] != signedMessage.length) {
            throw new InternalError("unexpected signed message length");
        }
        return signedMessage;
    }

    public byte[] unsignMessage(byte[] signPubKey, byte[] signedMsg) {
        // Input shorter than one signature is rejected before the output buffer size would go
        // negative.
        if (signedMsg.length < this.crypto_sign_bytes) {
            throw new RuntimeException("unexpected message length");
        }
        byte[] msg = new byte[signedMsg.length - this.crypto_sign_bytes];
        int[] msgLen = {0};
        Util.isValid(Sodium.crypto_sign_open(msg, msgLen, signedMsg, signedMsg.length, signPubKey),
                "crypto_sign_open");
        if (msgLen[0] != msg.length) {
            throw new InternalError("unexpected message length");
        }
        return msg;
    }

    public byte[] signInDetachedMode(byte[] signSecKey, byte[] message) {
        byte[] signature = new byte[this.crypto_sign_bytes];
        int[] signatureLen = {0};
        Util.isValid(Sodium.crypto_sign_detached(signature, signatureLen, message, message.length, signSecKey),
                "crypto_sign");
        if (signatureLen[0] != signature.length) {
            throw new InternalError("unexpected signed message length");
        }
        return signature;
    }

    // This returns True if signature is verified
    public boolean verifyMessageSignature(byte[] signature, byte[] signPubKey, byte[] message) {
        int res = Sodium.crypto_sign_verify_detached(signature, message, message.length, signPubKey);
        // crypto_sign_verify_detached returns -1 for a bad signature and 0 for a good one; any
        // other value is treated as an internal error.
        if (res == -1) {
            return false;
        } else if (res != 0) {
            throw new InternalError("Get unexpected result when verify message signature, result: " + res);
        } else {
            return true;
        }
    }

    public byte[] encryptMessageWithPublicKey(byte[] receiverPublicKey, byte[] message) {
        // Sealed boxes need no sender key; the output is the message length plus
        // crypto_box_sealbytes.
        byte[] cipherText = new byte[message.length + this.crypto_box_seal_bytes];
        Util.isValid(Sodium.crypto_box_seal(cipherText, message, message.length, receiverPublicKey),
                "crypto_box_seal");
        return cipherText;
    }

    public byte[] decryptMessageWithKeyPair(byte[] receiverPublicKey, byte[] receiverSecretKey, byte[] cipherText) {
        // Both halves of the receiver's key pair are needed to open the seal, and the plaintext is
        // the ciphertext length minus the seal overhead.
        byte[] message = new byte[cipherText.length - this.crypto_box_seal_bytes];
        Util.isValid(Sodium.crypto_box_seal_open(message, cipherText, cipherText.length, receiverPublicKey, receiverSecretKey),
                "crypto_box_seal_open");
        return message;
    }

    public byte[] getSigningPublicKeyFromSigningSecretKey(byte[] signingSecretKey) {
        byte[] signingPublicKey = new byte[this.crypto_sign_public_key_bytes];
        // The Ed25519 secret key embeds its public half, so this derives the public key without
        // the seed.
        Util.isValid(Sodium.crypto_sign_ed25519_sk_to_pk(signingPublicKey, signingSecretKey),
                "Failed to generate signing public key from signing secret key");
        return signingPublicKey;
    }

    public byte[] encryptMessageWithSecretKey(byte[] secretKey, byte[] message) {
        SecretBox secretBox = new SecretBox(secretKey);
        SecureRandom secureRandom = new SecureRandom();
        // A fresh random 24-byte nonce is used for each call and prepended to the ciphertext, so
        // decryptMessageWithSecretKey can read it back from the first 24 bytes.
        byte[] nonce = new byte[24];
        secureRandom.nextBytes(nonce);
        byte[] cipherText = secretBox.encrypt(nonce, message);
        return Util.merge(nonce, cipherText);
    }

    public byte[] decryptMessageWithSecretKey(byte[] secretKey, byte[] cipherText) {
        if (cipherText.length < 24) {
            throw new RuntimeException("unexpected message length");
        }
        SecretBox secretBox = new SecretBox(secretKey);
        // The first 24 bytes are the nonce written by encryptMessageWithSecretKey; the rest is the
        // authenticated ciphertext.
        byte[] nonce = Util.slice(cipherText, 0, 24);
        byte[] message = Util.slice(cipherText, 24, cipherText.length);
        return secretBox.decrypt(nonce, message);
    }

    //  Detached signature
    private byte[] sign(byte[] signingSecretKey, byte[] messageBuffer) {
        // The buffer from Util.prependZeros receives the detached signature in its first 64 bytes,
        // and only those 64 bytes are returned.
        byte[] detachedSignature = Util.prependZeros(64, messageBuffer);
        int[] detachedSignatureSize = new int[1];
        Sodium.crypto_sign_detached(detachedSignature, detachedSignatureSize, messageBuffer,
                messageBuffer.length, signingSecretKey);
        return Util.slice(detachedSignature, 0, 64);
    }

    /**
     * Concatenates UTF-8 labels and values with no separators, with the raw public key bytes after
     * "signPubKey:", so a verifier must rebuild exactly the same byte sequence. For example, the
     * message begins customerUserId:u1customerId:c1signKeyType:... The timestamp must not be null.
     */
    public byte[] getClientSignature(
            String customerUserId, String customerId,
            String signingKeyType, byte[] signingPublicKey,
            byte[] signingSecretKey, Long timestamp) {
        // The whole message must fit in 1024 bytes, or ByteBuffer.put throws
        // BufferOverflowException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
        byteBuffer.put(ByteString.encodeUtf8(
                "customerUserId:" + customerUserId).toByteArray());
        byteBuffer.put(ByteString.encodeUtf8(
                "customerId:" + customerId).toByteArray());
        byteBuffer.put(ByteString.encodeUtf8(
                "signKeyType:" + signingKeyType).toByteArray());
        byteBuffer.put(ByteString.encodeUtf8(
                "signPubKey:").toByteArray());
        byteBuffer.put(signingPublicKey);
        byteBuffer.put(ByteString.encodeUtf8(
                "timestamp:" + timestamp.toString()).toByteArray());
        // Only the bytes written so far are copied, so the signed message excludes the unused tail
        // of the buffer.
        int currentSize = byteBuffer.position();
        byteBuffer.position(0);
        byte[] messageBuffer = new byte[currentSize];
        byteBuffer.get(messageBuffer, 0, currentSize);
        return sign(signingSecretKey, messageBuffer);
    }
}
