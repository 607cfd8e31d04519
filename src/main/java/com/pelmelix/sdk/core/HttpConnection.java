package com.pelmelix.sdk.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One kept-alive plain HTTP/1.1 connection to a test server ("host" or "host:port"), driven by
 * hand by the network diagnostic tests: requests are written and the raw response is read
 * (line by line, or as bytes), so that round trips and throughput can be timed.
 */
public class HttpConnection {
    public final String host;
    public final int port;
    /** Least time between two requests (ping interval), and the connect/read timeout. */
    public final int intervalMs;
    public final int timeoutMs;
    public final int bufferSize;
    public final int maxRequests;

    public Socket socket;
    public InputStream in;
    public OutputStream out;
    public long lastRequestTime;
    public int requestCount;

    public HttpConnection(String host, int intervalMs, int timeoutMs, int bufferSize, int maxRequests) {
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            this.host = host.substring(0, colon);
            this.port = Integer.parseInt(host.substring(colon + 1));
        } else {
            this.host = host;
            this.port = 80;
        }
        this.intervalMs = intervalMs;
        this.timeoutMs = timeoutMs;
        this.bufferSize = bufferSize;
        this.maxRequests = maxRequests;
    }

    public synchronized void open() throws IOException {
        if (socket != null) {
            return;
        }
        Socket s = new Socket();
        if (bufferSize > 0) {
            s.setReceiveBufferSize(bufferSize);
            s.setSendBufferSize(bufferSize);
        }
        s.setTcpNoDelay(true);
        s.connect(new InetSocketAddress(host, port), timeoutMs > 0 ? timeoutMs : 0);
        if (timeoutMs > 0) {
            s.setSoTimeout(timeoutMs);
        }
        socket = s;
        in = s.getInputStream();
        out = s.getOutputStream();
    }

    public InputStream getInputStream() throws IOException {
        open();
        return in;
    }

    public OutputStream getOutputStream() throws IOException {
        open();
        return out;
    }

    /**
     * Writes a GET of the path. Requests are spaced by the interval; once maxRequests (when
     * positive) have been sent, further requests fail.
     */
    public void sendRequest(String path, boolean keepAlive) throws IOException {
        open();
        if (maxRequests > 0 && requestCount >= maxRequests) {
            throw new IOException("Request limit reached");
        }
        long wait = lastRequestTime + intervalMs - System.currentTimeMillis();
        if (intervalMs > 0 && lastRequestTime > 0 && wait > 0) {
            NetUtils.sleepMillis(wait);
        }
        lastRequestTime = System.currentTimeMillis();
        requestCount++;
        String request = "GET " + (path.startsWith("/") ? path : "/" + path) + " HTTP/1.1\r\n"
                + "Host: " + host + ":" + port + "\r\n"
                + "Connection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(request.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** Writes the head of a POST of length bytes to the name; the caller then writes the body. */
    public void beginUpload(String name, boolean keepAlive, String contentType, int length) throws IOException {
        open();
        String request = "POST " + (name.startsWith("/") ? name : "/" + name) + " HTTP/1.1\r\n"
                + "Host: " + host + ":" + port + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Connection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
        out.write(request.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** The next line of the response without its line end, or null at the end of the stream. */
    public String readLine() throws IOException {
        open();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("US-ASCII");
    }

    /** The next response line; an empty string at the end of the stream. */
    public String readResponse() throws IOException {
        String line = readLine();
        return line == null ? "" : line;
    }

    public synchronized void close() throws IOException {
        Socket s = socket;
        socket = null;
        in = null;
        out = null;
        if (s != null) {
            s.close();
        }
    }

    public void disconnect() throws IOException {
        close();
    }
}
