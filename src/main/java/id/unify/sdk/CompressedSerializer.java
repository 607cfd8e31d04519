/*
 * Wraps another serializer and returns its output, for either kind of input, compressed with zlib;
 * all formatting is left to the wrapped serializer.
 */
package id.unify.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class CompressedSerializer extends Serializer {
    private Serializer innerSerializer;

    CompressedSerializer(Serializer serializer) {
        this.innerSerializer = serializer;
    }

    @Override
    public byte[] serialize(Iterator<SensorDataPoint> points, String header) {
        return Utilities.compressWithZLIB(innerSerializer.serialize(points, header));
    }

    @Override
    public byte[] serialize(InputStream inputStream, String header) throws IOException {
        return Utilities.compressWithZLIB(innerSerializer.serialize(inputStream, header));
    }

    @Override
    public String getFileExtension() {
        // The extension is ".c" followed by the wrapped serializer's toString without its first
        // character.
        return ".c" + innerSerializer.toString().substring(1);
    }
}
