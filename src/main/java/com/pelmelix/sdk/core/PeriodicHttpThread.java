/*
 * Repeatedly sends one request over a shared HttpConnection and times how long the response
 * headers take to arrive. Half of that time goes to the subclass, which decides through
 * continueAfterCycle whether another cycle runs. Any failure closes the connection and is reported
 * once through onError.
 */
package com.pelmelix.sdk.core;

public abstract class PeriodicHttpThread extends Thread {
    public HttpConnection connection;
    public String path;
    /**
     * Volatile so that a requestStop call from another thread is seen by the loop, which checks it
     * after each send and after each cycle.
     */
    public volatile boolean stopRequested = false;

    /**
     * The constructor starts the thread itself, so callers must not call start() again, which
     * would throw IllegalThreadStateException.
     */
    public PeriodicHttpThread(HttpConnection connection, String path) {
        this.connection = connection;
        this.path = path;
        start();
    }

    public abstract boolean continueAfterCycle(long roundTripNanoTime);
    public abstract void onError(String message);

    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        try {
            long nanoTime;
            String path = this.path;
            connection.open();
            while(!stopRequested) {
                connection.sendRequest(path, true);
                if (stopRequested) {
                    break;
                }
                nanoTime = System.nanoTime();

                String nextLine;
                boolean isChunked = false;
                boolean got200Response = false;
                while ((nextLine = connection.readLine()) != null) {
                    nextLine = nextLine.trim().toLowerCase();
                    if(nextLine.equals("transfer-encoding: chunked")) {
                        isChunked = true;
                    }
                    // Any line containing "200 ok" counts as success, not only the status line;
                    // the blank line after the headers ends the read.
                    if(nextLine.contains("200 ok")) {
                        got200Response = true;
                    }
                    if(nextLine.trim().isEmpty()) {
                        // Skip the chunk size line and the first chunk line after the headers
                        if(isChunked) {
                            connection.readLine();
                            connection.readLine();
                        }
                        break;
                    }
                }

                // Make sure we got a 200
                if(!got200Response) {
                    throw new Exception("Did not get a 200");
                }

                // The timer starts once the request is sent and stops after the headers (plus two
                // more lines when chunked) are read. Half of it is passed on, so a 40 ms
                // measurement becomes 20 ms.
                nanoTime = System.nanoTime() - nanoTime;
                if(stopRequested || !continueAfterCycle(nanoTime/2)) {
                    break;
                }
            }
            connection.close();
        } catch (Throwable e) {
            try {
                connection.close();
            } catch(Throwable t) {}
            onError(e.toString());
        }
    }
}
