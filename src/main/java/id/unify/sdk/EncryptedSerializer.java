/*
 * Wraps another Serializer. The bytes the inner one produces are signed with signingSecretKey and
 * then encrypted for receiverPublicKey through SodiumWrapper, so the signature travels inside the
 * ciphertext. The two serialize methods differ only in which inner method supplies the plaintext.
 */
package id.unify.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class EncryptedSerializer extends Serializer {

  private Serializer innerSerializer;
  private byte[] receiverPublicKey;
  private byte[] signingSecretKey;
  private SodiumWrapper sodiumWrapper;

  /**
   * Stores the serializer, keys and wrapper as given, without checking lengths or copying the
   * arrays.
   */
  EncryptedSerializer(
      Serializer innerSerializer,
      byte[] receiverPublicKey,
      byte[] signingSecretKey,
      SodiumWrapper sodiumWrapper) {
    this.innerSerializer = innerSerializer;
    this.receiverPublicKey = receiverPublicKey;
    this.signingSecretKey = signingSecretKey;
    this.sodiumWrapper = sodiumWrapper;
  }

  @Override
  public byte[] serialize(Iterator<SensorDataPoint> dataPointIterator, String csvFileMetadata) {
    byte[] plaintext = innerSerializer.serialize(dataPointIterator, csvFileMetadata);
    byte[] signed = sodiumWrapper.signMessage(signingSecretKey, plaintext);

    return sodiumWrapper.encryptMessageWithPublicKey(receiverPublicKey, signed);
  }

  @Override
  public byte[] serialize(InputStream rawDataStream, String csvFileMetadata)
      throws IOException {
    byte[] plaintext = innerSerializer.serialize(rawDataStream, csvFileMetadata);
    byte[] signed = sodiumWrapper.signMessage(signingSecretKey, plaintext);

    return sodiumWrapper.encryptMessageWithPublicKey(receiverPublicKey, signed);
  }

  @Override
  public String getFileExtension() {
    return ".es" + innerSerializer.toString().substring(1);
  }
}
