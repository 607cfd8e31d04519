/*
 * Packs a CSV byte stream for upload. When both keys are non-empty and the native sodium library
 * loads, serialize compresses the data with zlib, signs it with the signing secret key, then seals
 * the signed bytes to the receiver's public key; otherwise it returns the bytes unchanged.
 * getFileExtension reports which of the two formats serialize produces.
 */
package id.unify.sdk.common;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;

public class EcsvSerializer {
    private final byte[] receiverPublicKey;
    private final byte[] signingSecretKey;
    private final SodiumWrapper sodiumWrapper;

    public EcsvSerializer(byte[] receiverPublicKey, byte[] signingSecretKey) {
        this.receiverPublicKey = receiverPublicKey;
        this.signingSecretKey = signingSecretKey;
        SodiumWrapper sodiumWrapperTemp = null;
        // A missing or empty key skips loading sodium entirely, so this instance falls back to
        // plain CSV.
        if (receiverPublicKey != null && receiverPublicKey.length > 0 &&
                signingSecretKey != null && signingSecretKey.length > 0) {
            try {
                // Failing to load the native library leaves sodiumWrapper null instead of
                // propagating the error.
                sodiumWrapperTemp = new SodiumWrapper();
            } catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
                // SDK just won't be compatible with ECSV for versions which do not support this feature
            }
        }
        this.sodiumWrapper = sodiumWrapperTemp;
    }


    public byte[] serialize(InputStream dataStream) {
        byte[] result = new byte[0];
        try {
            if (this.sodiumWrapper == null) {
                return ByteStreams.toByteArray(dataStream);
            }
            InputStream encodedDataStream = null;
            try {
                // The order matters for the receiver, who must open the seal, strip and check the
                // signature, then inflate. Each stage adds a fixed overhead: 1000 compressed bytes
                // become 1064 after signing (64-byte signature) and 1112 after sealing (48 bytes).
                encodedDataStream = Utilities.compressWithZLIB(dataStream);
                byte[] rawData = ByteStreams.toByteArray(encodedDataStream);
                byte[] signedData = sodiumWrapper.signMessage(this.signingSecretKey, rawData);
                result = sodiumWrapper.encryptMessageWithPublicKey(this.receiverPublicKey, signedData);
            } finally {
                if (encodedDataStream != null) {
                    encodedDataStream.close();
                }
            }
        } catch (IOException ioException) {
            // Logger.reportException throws StaticInstanceNotInitializedException if Logger.init
            // was never called; otherwise an empty array is returned.
            Logger.reportException(ioException,
                    "Unexpected exception serializing data: " + ioException.getMessage());
        }
        return result;
    }

    public String getFileExtension() {
        return this.sodiumWrapper == null ? ".csv" : ".ecsv";
    }
}
