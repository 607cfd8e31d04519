package com.talvilor.android.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

abstract class EmptyStrings {
    private static final class CompressedOutputStream extends GZIPOutputStream {
        CompressedOutputStream(ByteArrayOutputStream outputStream) throws IOException {
            super(outputStream);
            super.def.setLevel(7);
        }
    }

    static String emptyString() {
        return new String(new byte[]{});
    }
}
