package com.talvofen.speedcam.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Stand-in for the server of the embedded network measurement SDK (com.pelmelix.sdk), which the
 * app reaches through the system property "pelmelix.server.url" (this server's baseUrl()).
 * Requests and answers are the SDK's protocol buffers (ApiRequestMessage / ApiResponseMessage),
 * read here field by field.
 * <ul>
 * <li>process_network_logs: keeps each upload's record counts (mobile signal, wifi, no signal,
 * diagnostic tests) and accepts it;</li>
 * <li>process_monitoring_stats, process_error_reports: counted and accepted;</li>
 * <li>verify_api_key: the SDK's key check stays in force here, so every key is refused;</li>
 * <li>ndt/ping, ndt/download, ndt/upload: the diagnostic test's round trip, download (random bytes,
 * ckSize megabytes) and upload (read and dropped) endpoints.</li>
 * </ul>
 */
public final class PelmelixRoutes {

    /** Record counts of one accepted network logs upload. */
    public static final class Upload {
        public final int mobileSignal;
        public final int wifi;
        public final int noSignal;
        public final int diagnosticTests;
        public final String apiKey;

        Upload(int mobileSignal, int wifi, int noSignal, int diagnosticTests, String apiKey) {
            this.mobileSignal = mobileSignal;
            this.wifi = wifi;
            this.noSignal = noSignal;
            this.diagnosticTests = diagnosticTests;
            this.apiKey = apiKey;
        }
    }

    /** The uploads accepted since the routes were registered. */
    public static final List<Upload> uploads = new CopyOnWriteArrayList<>();
    public static final List<String> otherRequests = new CopyOnWriteArrayList<>();

    private PelmelixRoutes() {
    }

    static void register(StubServer s) {
        uploads.clear();
        otherRequests.clear();
        s.route("/process_network_logs", exchange -> {
            byte[] body = requestBody(exchange);
            String apiKey = null;
            int[] counts = new int[4];
            // ApiRequestMessage: 3 api_key, 14 network_info (NetworkInfoMessage: 1 to 4 the
            // repeated mobile signal, wifi, no signal and diagnostic test records).
            for (Field f : fields(body)) {
                if (f.number == 3 && f.bytes != null) {
                    apiKey = new String(f.bytes, StandardCharsets.UTF_8);
                } else if (f.number == 14 && f.bytes != null) {
                    for (Field record : fields(f.bytes)) {
                        if (record.number >= 1 && record.number <= 4) {
                            counts[record.number - 1]++;
                        }
                    }
                }
            }
            uploads.add(new Upload(counts[0], counts[1], counts[2], counts[3], apiKey));
            answer(exchange, true, "Network logs saved");
        });
        s.route("/process_monitoring_stats", exchange -> {
            requestBody(exchange);
            otherRequests.add("process_monitoring_stats");
            answer(exchange, true, "Monitoring stats saved");
        });
        s.route("/process_error_reports", exchange -> {
            requestBody(exchange);
            otherRequests.add("process_error_reports");
            answer(exchange, true, "Error report saved");
        });
        s.route("/verify_api_key", exchange -> {
            requestBody(exchange);
            otherRequests.add("verify_api_key");
            answer(exchange, false, "Invalid API key");
        });
        s.route("/ndt/ping", exchange -> {
            requestBody(exchange);
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        });
        s.route("/ndt/upload", exchange -> {
            requestBody(exchange);
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        });
        s.route("/ndt/download", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int megabytes = 1;
            if (query != null && query.startsWith("ckSize=")) {
                megabytes = Math.max(1, Math.min(16, Integer.parseInt(query.substring(7))));
            }
            byte[] chunk = new byte[64 * 1024];
            new Random().nextBytes(chunk);
            long length = megabytes * 1024L * 1024L;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long sent = 0; sent < length; sent += chunk.length) {
                    out.write(chunk, 0, (int) Math.min(chunk.length, length - sent));
                }
            } catch (IOException e) {
                // the client stops reading when its time is up
            }
        });
    }

    /** The request body, unpacked as its Content-Encoding (gzip or deflate) says. */
    static byte[] requestBody(HttpExchange exchange) throws IOException {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            raw = out.toByteArray();
        }
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if ("gzip".equals(encoding) || "deflate".equals(encoding)) {
            InputStream packed = new ByteArrayInputStream(raw);
            try (InputStream in = "gzip".equals(encoding) ? new GZIPInputStream(packed) : new InflaterInputStream(packed)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toByteArray();
            }
        }
        return raw;
    }

    /** ApiResponseMessage: 1 success, 2 details. */
    static void answer(HttpExchange exchange, boolean success, String details) throws IOException {
        byte[] text = details.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x08);
        out.write(success ? 1 : 0);
        out.write(0x12);
        writeVarint(out, text.length);
        out.write(text);
        StubServer.send(exchange, 200, "application/x-protobuf", out.toByteArray());
    }

    static final class Field {
        final int number;
        final byte[] bytes;

        Field(int number, byte[] bytes) {
            this.number = number;
            this.bytes = bytes;
        }
    }

    /** The top-level fields of a protocol buffer message; bytes only for length-delimited ones. */
    static List<Field> fields(byte[] message) throws IOException {
        List<Field> fields = new CopyOnWriteArrayList<>();
        int[] pos = {0};
        while (pos[0] < message.length) {
            long key = readVarint(message, pos);
            int number = (int) (key >>> 3);
            int wireType = (int) (key & 7);
            switch (wireType) {
                case 0:
                    readVarint(message, pos);
                    fields.add(new Field(number, null));
                    break;
                case 1:
                    pos[0] += 8;
                    fields.add(new Field(number, null));
                    break;
                case 2:
                    int length = (int) readVarint(message, pos);
                    if (length < 0 || pos[0] + length > message.length) {
                        throw new IOException("Bad length");
                    }
                    byte[] bytes = new byte[length];
                    System.arraycopy(message, pos[0], bytes, 0, length);
                    pos[0] += length;
                    fields.add(new Field(number, bytes));
                    break;
                case 5:
                    pos[0] += 4;
                    fields.add(new Field(number, null));
                    break;
                default:
                    throw new IOException("Bad wire type " + wireType);
            }
        }
        return fields;
    }

    static long readVarint(byte[] data, int[] pos) throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) {
                throw new IOException("Truncated varint");
            }
            int b = data[pos[0]++] & 0xff;
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("Bad varint");
    }

    static void writeVarint(ByteArrayOutputStream out, int value) {
        while ((value & ~0x7f) != 0) {
            out.write((value & 0x7f) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }
}
