package com.fenronor.jedai.core.internal;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** A POST whose body is the content of a file, streamed. */
public class FileUploadRequest extends HttpRequest {
    public final String filePath;

    public FileUploadRequest(String url, String filePath) {
        super(url);
        this.filePath = filePath;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(8192);
        if (!headers.containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", "application/octet-stream");
        }
        try (InputStream in = new FileInputStream(filePath); OutputStream out = connection.getOutputStream()) {
            copy(in, out);
        }
    }
}
