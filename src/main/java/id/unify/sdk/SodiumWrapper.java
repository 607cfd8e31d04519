package id.unify.sdk;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import okio.ByteString;

import org.libsodium.jni.a_2;
import org.libsodium.jni.b_2;

/**
 * A wrapper library for native sodium library with convenient functions.
 * It manages a set of native sodium function calls that We need to run before the calls to native code.
 */
public class SodiumWrapper {

  /**
   * These sizes are read from the native library once, in the constructor. Every output buffer
   * below is sized from them, so nothing here may run before construction finishes.
   */
  private int crypto_box_seal_bytes;
  private int crypto_sign_public_key_bytes;
  private int crypto_sign_secret_key_bytes;
  private int crypto_sign_bytes;

  /**
   * The native init call must come before the size reads. Reordering them would fill the fields
   * before the library is set up.
   */
  SodiumWrapper() {
    // Initialize the native sodium library.
    a_2.a();

    // Need to get the libsodium parameters immediately after initialization
    // and before they can be used by subsequent operations.
    crypto_box_seal_bytes = b_2.b();
    crypto_sign_public_key_bytes = b_2.d();
    crypto_sign_secret_key_bytes = b_2.e();
    crypto_sign_bytes = b_2.c();
  }

  /**
   * Create sign key pair for Ed25519
   *
   * @return ([arr of publicKey, arr of secretKey]
   */
  byte[][] makeSigningKeyPair() {
    // A fresh 32-byte random seed is drawn on every call, so each call returns a new key pair.
    SecureRandom random = new SecureRandom();
    byte[] seed = new byte[32];
    random.nextBytes(seed);
    return makeSigningKeyPair(seed);
  }

  /**
   * The result always holds the public key at index 0 and the private key at index 1.
   */
  private byte[][] makeSigningKeyPair(byte[] seed) {
    byte[] publicKey = new byte[this.crypto_sign_public_key_bytes];
    byte[] privateKey = new byte[this.crypto_sign_secret_key_bytes];
    org.libsodium.jni.a.b_2.a(
        b_2.a(publicKey, privateKey, seed),
        "Failed to generate a key pair");
    return new byte[][]{publicKey, privateKey};
  }

  /**
   * Sign message using the given secret key
   *
   * @param privateKey Ed25519 secret key of the sender
   * @param message    The message to be signed
   * @return Signed message
   */
  byte[] signMessage(byte[] privateKey, byte[] message) {
    // The output holds the signature plus a copy of the message. With 64-byte signatures, a
    // 10-byte message gives a 74-byte result.
    byte[] signedMessage = new byte[this.crypto_sign_bytes + message.length];
    int[] signedMessageLen = {0};
    org.libsodium.jni.a.b_2.a(
        b_2.a(signedMessage, signedMessageLen, message, message.length, privateKey),
        "crypto_sign");
    // The native side reports how many bytes it wrote. Any count other than the full buffer length
    // is treated as an internal error, not returned as partial output.
    if (signedMessageLen[0] != signedMessage.length) {
      throw new InternalError("unexpected signed message length");
    }
    return signedMessage;
  }

  /**
   * Verify the signed message and get the original message
   *
   * @param publicKey     Ed25519 public key of the sender
   * @param signedMessage Ed25519 signed message
   * @return The original message
   */
  byte[] unsignMessage(byte[] publicKey, byte[] signedMessage) {
    // This check runs before the allocation below, so an input shorter than one signature fails
    // here with a clear message instead of a negative array size.
    if (signedMessage.length < this.crypto_sign_bytes) {
      throw new RuntimeException("unexpected message length");
    }
    // The recovered message is the input minus the signature bytes. A 74-byte input with 64-byte
    // signatures yields 10 bytes.
    byte[] message = new byte[signedMessage.length - this.crypto_sign_bytes];
    int[] messageLen = {0};
    org.libsodium.jni.a.b_2.a(
        b_2.b(message, messageLen, signedMessage, signedMessage.length, publicKey),
        "crypto_sign_open");
    if (messageLen[0] != message.length) {
      throw new InternalError("unexpected message length");
    }
    return message;
  }

  /**
   * Sign message using the given secret key in detached mode
   *
   * @param privateKey Ed25519 secret key of the sender
   * @param message    The message to be signed
   * @return Signed message
   */
  byte[] signInDetachedMode(byte[] privateKey, byte[] message) {
    // Detached mode returns only the signature, crypto_sign_bytes long, without the message.
    byte[] signature = new byte[this.crypto_sign_bytes];
    int[] signatureLen = {0};
    org.libsodium.jni.a.b_2.a(
        b_2.c(signature, signatureLen, message, message.length, privateKey),
        "crypto_sign");
    if (signatureLen[0] != signature.length) {
      throw new InternalError("unexpected signed message length");
    }
    return signature;
  }

  /**
   * Verify the signature with the given public key.
   * If the signature is verified by the given key then it returns true,
   * else false.
   *
   * @param signature   Signature
   * @param signerKey   Ed25519 public key
   * @param signedBytes Original message bytes
   * @return Boolean to indicate whether the signature is verified or failed
   */
  boolean verifyMessageSignature(byte[] signature, byte[] signerKey, byte[] signedBytes) {
    // The return code is mapped by hand: -1 means rejected and 0 means verified. Any other value
    // throws, so an unknown result never counts as a failed check.
    int result = b_2.b(signature, signedBytes, signedBytes.length, signerKey);

    if (result == -1) {
      return false;
    } else if (result == 0) {
      return true;
    } else {
      throw new InternalError("Get unexpected result when verify message signature, result: " + result);
    }
  }

  /**
   * Encrypt the given plaintext with given key by using libsodium's "crypto_box_seal" function
   *
   * @param publicKey Ephemeral Curve25519 public key
   * @param plaintext The plaintext
   * @return Encrypted message
   */
  byte[] encryptMessageWithPublicKey(byte[] publicKey, byte[] plaintext) {
    // The sealed output is the plaintext length plus crypto_box_seal_bytes of overhead.
    byte[] ciphertext = new byte[plaintext.length + this.crypto_box_seal_bytes];
    org.libsodium.jni.a.b_2.a(
        b_2.a(ciphertext, plaintext, plaintext.length, publicKey),
        "crypto_box_seal");
    return ciphertext;
  }

  /**
   * Decrypt the ciphertext with the given key pair by using libsodium's "crypto_box_seal_open"
   * function
   *
   * @param publicKey  Ephemeral Curve25519 public key
   * @param privateKey Ephemeral Curve25519 private key
   * @param ciphertext Encrypted message
   * @return Decrypted message (plaintext)
   */
  public byte[] decryptMessageWithKeyPair(byte[] publicKey, byte[] privateKey, byte[] ciphertext) {
    // There is no length check first. A ciphertext shorter than crypto_box_seal_bytes makes this
    // size negative and throws NegativeArraySizeException.
    byte[] plaintext = new byte[ciphertext.length - this.crypto_box_seal_bytes];
    org.libsodium.jni.a.b_2.a(
        b_2.a(plaintext, ciphertext, ciphertext.length, publicKey, privateKey),
        "crypto_box_seal_open");
    return plaintext;
  }

  /**
   * Get the signing public key from the given secret key.
   *
   * @param secretKey Ed25519 secret key
   * @return Ed25519 public key
   */
  public byte[] getSigningPublicKeyFromSigningSecretKey(byte[] secretKey) {
    byte[] publicKey = new byte[this.crypto_sign_public_key_bytes];
    org.libsodium.jni.a.b_2.a(
        b_2.a(publicKey, secretKey),
        "Failed to generate signing public key from signing secret key");
    return publicKey;
  }

  /**
   * Encrypt the given plaintext with given key by using libsodium's "secretbox" function
   *
   * @param secretKey The secret key
   * @param plaintext The plaintext
   * @return Encrypted message (nonce followed by the box)
   */
  byte[] encryptMessageWithSecretKey(byte[] secretKey, byte[] plaintext) {
    org.libsodium.jni.a.a_2 box = new org.libsodium.jni.a.a_2(secretKey);
    SecureRandom rnd = new SecureRandom();
    // A new 24-byte random nonce is drawn per call, so encrypting the same plaintext twice gives
    // different outputs.
    byte[] nonce = new byte[24];
    rnd.nextBytes(nonce);
    // The nonce is placed first. decryptMessageWithSecretKey splits at byte 24, so the nonce must
    // stay first and exactly 24 bytes long.
    return org.libsodium.jni.a.b_2.a(
        nonce,
        box.a(nonce, plaintext)
    );
  }

  /**
   * Decrypt the ciphertext with the given secret key by using libsodium's "secretbox" function.
   *
   * @param secretKey  The secret key
   * @param ciphertext encrypted message (nonce followed by the box)
   * @return Decrypted message (plaintext)
   */
  byte[] decryptMessageWithSecretKey(byte[] secretKey, byte[] ciphertext) {
    // Inputs under 24 bytes cannot hold a nonce. An input of exactly 24 bytes passes with an empty
    // box part.
    if (ciphertext.length < 24) {
      throw new RuntimeException("unexpected message length");
    }
    org.libsodium.jni.a.a_2 box = new org.libsodium.jni.a.a_2(secretKey);
    return box.b(
        org.libsodium.jni.a.b_2.a(ciphertext, 0, 24),
        org.libsodium.jni.a.b_2.a(ciphertext, 24, ciphertext.length)
    );
  }

  /**
   * Sign the message and return only the leading 64 signature bytes.
   */
  private byte[] sign(byte[] edSecretKey, byte[] msg) {
    // Only the first 64 bytes of this buffer are returned.
    byte[] flipSign = org.libsodium.jni.a.b_2.a(64, msg);

    b_2.d(
        flipSign,
        new int[1], // siglen
        msg,
        msg.length,
        edSecretKey
    );

    return org.libsodium.jni.a.b_2.a(
        flipSign,
        0,
        64 // sigbytes
    );
  }

  /**
   * Get client signature for issueKey API when we run in android platform
   *
   * @param customerUserId Customer UserId
   * @param customerId     Customer Id
   * @param signKeyType    Sign key type
   * @param signPubKey     Ed25519 signing public key
   * @param signSecretKey  Ed25519 signing secret key
   * @param timestamp      Timestamp
   * @return Signature of client request
   */
  byte[] getClientSignature(String customerUserId, String customerId, String signKeyType,
                            byte[] signPubKey, byte[] signSecretKey, Long timestamp) {
    // Each label and its value are written back to back, in this fixed order, with no separators.
    // The verifier must rebuild the same bytes. A total over 1024 bytes throws
    // BufferOverflowException, and a null timestamp throws NullPointerException.
    ByteBuffer buffer = ByteBuffer.allocate(1024);
    buffer.put(ByteString.encodeUtf8("customerUserId:" + customerUserId).toByteArray());
    buffer.put(ByteString.encodeUtf8("customerId:" + customerId).toByteArray());
    buffer.put(ByteString.encodeUtf8("signKeyType:" + signKeyType).toByteArray());
    buffer.put(ByteString.encodeUtf8("signPubKey:").toByteArray());
    buffer.put(signPubKey);
    buffer.put(ByteString.encodeUtf8("timestamp:" + timestamp.toString()).toByteArray());
    // Only the bytes actually written are copied out. For example, "customerId:" plus "abc" adds
    // 14 bytes. The unused zero tail of the 1024-byte buffer is never signed. Going through Buffer
    // keeps the position call bound to Buffer.position(int).
    int bufferLen = buffer.position();
    ((Buffer) buffer).position(0);

    byte[] bufferByteArray = new byte[bufferLen];

    buffer.get(bufferByteArray, 0, bufferLen);
    return this.sign(signSecretKey, bufferByteArray);
  }
}
