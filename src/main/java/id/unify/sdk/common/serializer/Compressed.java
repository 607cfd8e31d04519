/*
 * Wraps another Serializer so that its bytes are compressed and its file extension gains a
 * compression marker.
 */
package id.unify.sdk.common.serializer;

import id.unify.sdk.common.Utilities;
import id.unify.sdk.sensors.datapoints.DataPoint;

import java.util.Iterator;

/**
 * Used to decorate a Serializer with compression capabilities
 */
public class Compressed extends Serializer {

    private Serializer innerSerializer;

    public Compressed(Serializer innerSerializer) {
        this.innerSerializer = innerSerializer;
    }

    @Override
    public byte[] serialize(Iterator<DataPoint> iterator, String sensorName) {
        // The inner serializer consumes the iterator first; only its finished byte array is
        // compressed.
        return Utilities.compressWithZLIB(innerSerializer.serialize(iterator, sensorName));
    }

    @Override
    public String getFileExtension() {
        // Swaps the inner extension's leading dot for ".c", so an inner ".json" becomes ".cjson".
        return ".c" + innerSerializer.getFileExtension().substring(1);
    }
}
