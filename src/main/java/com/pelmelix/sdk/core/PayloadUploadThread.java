package com.pelmelix.sdk.core;

import java.io.OutputStream;
import java.util.Random;

/**
 * Uploads the same random payload again and again until cancelled, reporting through onProgress
 * and onError. The thread starts inside this constructor, before any subclass constructor body
 * runs.
 */
public abstract class PayloadUploadThread extends Thread {

    public volatile boolean cancelled = false;
    public volatile boolean resetRequested = false;
    public long bytesSent = 0;

    public byte[] payload;
    public String fileName;
    public HttpConnection connection;

    public PayloadUploadThread(HttpConnection connection, String fileName, int megabytes) {
        this.connection = connection;
        this.fileName = fileName;

        // Create payload
        payload = new byte[megabytes*1024*1024];

        // Randomize payload up to mb limit
        Random rand = new Random(System.nanoTime());
        // Filled once, so every pass resends identical bytes.
        rand.nextBytes(payload);

        // Start the thread
        this.start();
    }

    public void requestReset() {
        resetRequested = true;
    }

    public void cancel() {
        cancelled = true;
    }


    public abstract void onProgress(long bytes);

    public abstract void onError(String message);

    @Override
    public void run() {
        // Upload until cancelled
        // Stats about upload bytes & speed will be reported through onProgress callback
        try {
            final String name = fileName;
            final String contentType = "application/octet-stream"; // use default content type

            long lastReport = System.currentTimeMillis();

            // Open stream
            OutputStream out = connection.getOutputStream();

            while (!cancelled) {
                // Initialize a multi upload loop
                connection.beginUpload(name, true,
                        contentType, payload.length);

                    // Upload remaining data in 16 KB chunks
                    for (int i = 0; i < payload.length && !cancelled;) {
                        // The last chunk is shorter. For example, 20000 bytes go as 16384 and then
                        // 3616.
                        int l = (i+16384>=payload.length)?payload.length-i:16384;
                        out.write(payload, i, l);

                        // Check to see if reset has been requested
                        if (cancelled)
                            break;
                        else if (resetRequested) {
                            // The count restarts from zero and then includes the current chunk.
                            bytesSent = 0;
                            resetRequested = false;
                        }

                        bytesSent += l;
                        i += 16384;
                        long now = System.currentTimeMillis();
                        // Progress is reported at most every 200 ms, and only while writing.
                        if (now - lastReport > 200) {
                            lastReport = now;
                            onProgress(bytesSent);
                        }
                    }

                // Don't need to end upload if we're cancelled.
                if (cancelled)
                    break;

                // Read the response so we can do another upload
                String ret;
                // Response lines are consumed up to a blank one before the next pass starts.
                do {
                    ret = connection.readResponse();
                } while (!ret.trim().isEmpty());
            }

            // Cleanup
            connection.close();

        } catch (Throwable t) {
            // Upload failed, we're done.
            try {
                // Close errors are ignored so that onError is still called.
                connection.close();
            } catch (Throwable tt) { }

            onError(t.toString());
        }
    }
}
