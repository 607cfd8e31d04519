/*
 * Wraps another Serializer, signing its bytes with a secret key and then encrypting the signed
 * result for the receiver's public key through a SodiumWrapper.
 */
package id.unify.sdk.common.serializer;

import id.unify.sdk.common.SodiumWrapper;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Iterator;

/**
 * Used to decorate a Serializer with signing and encryption capabilities
 */
public class Encrypted extends Serializer {

    private Serializer innerSerializer;
    private byte[] receiverPublicKey;
    private byte[] signingSecretKey;
    private SodiumWrapper sodiumWrapper;

    public Encrypted(Serializer innerSerializer, byte[] receiverPublicKey, byte[] signingSecretKey,
                     SodiumWrapper sodiumWrapper) {
        this.innerSerializer = innerSerializer;
        this.receiverPublicKey = receiverPublicKey;
        this.signingSecretKey = signingSecretKey;
        this.sodiumWrapper = sodiumWrapper;
    }

    @Override
    public byte[] serialize(Iterator<DataPoint> iterator, String sensorName) {
        byte[] message = innerSerializer.serialize(iterator, sensorName);
        // Signing comes before encrypting, so the signature travels inside the ciphertext and the
        // receiver must decrypt before verifying.
        byte[] signedMessage = sodiumWrapper.signMessage(signingSecretKey, message);
        return sodiumWrapper.encryptMessageWithPublicKey(receiverPublicKey, signedMessage);
    }

    @Override
    public String getFileExtension() {
        // Prefixes ".es" in place of the inner leading dot, so stacked decorators record each
        // layer, e.g. ".cjson" becomes ".escjson".
        return ".es" + innerSerializer.getFileExtension().substring(1);
    }
}
