package com.pelmelix.sdk.core;

import java.io.InputStream;

// Downloads data in blocks and reports the number of bytes received
public abstract class ThroughputTestThread extends Thread {

    public HttpConnection source;
    public String name;
    public volatile boolean stopRequested = false;
    public volatile boolean resetRequested = false;
    public int sizeMb;
    public long bytesSinceReset = 0;

    public ThroughputTestThread(HttpConnection source, String name, int sizeMb) {
        this.source = source;
        this.name = name;
        this.sizeMb = sizeMb < 1 ? 1 : sizeMb;

        // Start thread immediately
        start();
    }

    // Reset bytes downloaded
    public void resetCounter() {
        resetRequested = true;
    }

    // Request thread to stop downloading
    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        try {
            // Setup parameters for connection
            String url = name + NetUtils.querySeparator(name) + "ckSize=" + sizeMb;
            // Last progress update sent
            long lastProgress = System.currentTimeMillis();
            // Bytes requested per block
            long testBytesSize = sizeMb * 1024 * 1024;
            // If the queued bytes go under this after a download, then another block of data will be queued
            long outstandingBytesSize = testBytesSize / 4;
            // Get the input stream for the connection
            InputStream inputStream = source.getInputStream();
            // Allocate a buffer to hold the downloaded data
            byte[] buffer = new byte[16 * 1024];
            // Current number of queued bytes
            long queuedBytes = 0;

            // Loop until stopped
            while (stopRequested == false) {

                // If below outstanding bytes size, queue to request a new block of data
                if (queuedBytes <= outstandingBytesSize) {
                    // Queue a connection request with the specified parameters
                    source.sendRequest(url, true);
                    // Bytes in connection to be downloaded
                    queuedBytes += testBytesSize;
                }

                // If stopped after requesting to queue the bytes, stop
                if (stopRequested) {
                    break;
                }

                // Read data from connection
                int bytesRead = inputStream.read(buffer);

                // End of stream reached, connection closed by server
                if (bytesRead < 0) {
                    break;
                }

                // If stopped after waiting for data, stop
                if (stopRequested) {
                    break;
                }

                // Remove received bytes from queued bytes
                queuedBytes -= bytesRead;

                // Reset requested, so reset bytes read during this test
                if (resetRequested) {
                    bytesSinceReset = 0;
                    resetRequested = false;
                }

                // Increment downloaded bytes
                bytesSinceReset += bytesRead;

                // If more than 200ms have elapsed since the last progress report, send a new progress report
                if ((System.currentTimeMillis() - lastProgress) > 200) {
                    lastProgress = System.currentTimeMillis();
                    onProgress(bytesSinceReset);
                }
            }

            // Disconnect
            source.disconnect();

        } catch (Throwable e) {

            try {
                source.disconnect();
            } catch (Throwable ignored) {
            }

            onError(e.toString());
        }
    }

    // Called with the bytes read since the last reset
    public abstract void onProgress(long bytesSinceReset);

    // Called when the download fails
    public abstract void onError(String exception);
}
