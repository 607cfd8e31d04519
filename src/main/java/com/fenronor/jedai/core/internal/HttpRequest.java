package com.fenronor.jedai.core.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request to the JedAI servers. The servers' base address is a setting: the system property
 * jedai.server.url, when set, replaces the scheme and host of the request's URL.
 */
public abstract class HttpRequest {
    public static final String SERVER_URL_PROPERTY = "jedai.server.url";

    public final String url;
    public final Map<String, String> headers = new HashMap<String, String>();

    protected HttpRequest(String url) {
        this.url = url;
    }

    protected abstract String method();

    /** Writes the request body; nothing for a request without one. */
    protected void writeBody(HttpURLConnection connection) throws IOException {
    }

    /** Sends the request; returns the status and the response body. */
    public Response execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) resolve(url).openConnection();
        try {
            connection.setRequestMethod(method());
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            writeBody(connection);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, in == null ? "" : readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    static URL resolve(String url) throws IOException {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null) {
            return new URL(url);
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (path.startsWith("/")) path = path.substring(1);
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return new URL((base.endsWith("/") ? base : base + "/") + path + query);
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(input, out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    public static final class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
