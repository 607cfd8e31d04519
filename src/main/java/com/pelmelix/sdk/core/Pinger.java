/*
 * Runs a repeating HTTP ping for a bounded number of retries and reports each outcome to subclass
 * callbacks. The constructor calls start, which spawns a setup thread. That thread stops any
 * earlier worker, builds an HttpConnection and wraps it in a PeriodicHttpThread. The worker's
 * continueAfterCycle calls onPing and uses up a retry on every cycle. On a worker error, the
 * restart policy chooses between onFailure and a fresh start. The setup thread and the worker
 * share pingerThread, setupAbandoned, retries, pingTask and stopped, and waitForThread relies on
 * the setup thread eventually setting one of the first two.
 */
package com.pelmelix.sdk.core;

/**
 * The constructor calls start, so the worker may call onPing, onFailure or onTimeout before a
 * subclass constructor body has run.
 */
public abstract class Pinger {
    /**
     * Abstract Pinger class.  Pinger is a utility for using a PeriodicHttpThread to perform pings
     * for a set number of repetitions.  The onPing, onFailure, and onTimeout methods must be
     * implemented.  Pinger reports status messages to an optional listener.
     */
    public String host;
    public String name;
    public String restartPolicy = "attempt-restart";
    public volatile PeriodicHttpThread pingerThread;
    public int pingInterval;
    public int pingTimeout;
    public int packetSize;
    public int packetCount;
    /**
     * Counts down once per ping cycle and once per error restart; the setup thread gives up when
     * it is 0 or below.
     */
    public int retries = 10;
    public LogBuffer listener;
    public HttpConnection pingTask = null;
    public boolean stopped = false;
    /**
     * Set only when setup will not produce a worker, so that waitForThread stops polling.
     */
    private volatile boolean setupAbandoned = false;


    /*
     * Retries below 1 are raised to 1.
     */
    public Pinger(String host, String name, int retries, String restartPolicy,
           int pingInterval, int pingTimeout, int packetSize, int packetCount, LogBuffer listener) {
        this.host = host;
        this.name = name;
        this.retries = (retries < 1) ? 1 : retries;
        this.restartPolicy = restartPolicy;   // "fail", "attempt-restart", "must-restart"
        this.pingInterval = pingInterval;
        this.pingTimeout = pingTimeout;
        this.packetSize = packetSize;
        this.packetCount = packetCount;
        this.listener = listener;

        start();
    }


    public void waitForThread() {
        while (pingerThread == null && !setupAbandoned) NetUtils.sleepMillisAndNanos(0, 100);
        if (pingerThread == null) return;
        try {
            // Joins only the worker present at this moment; a later restart assigns a different
            // thread that is not joined here.
            pingerThread.join();
        } catch (Throwable t) {
        }
    }


    public final void notifyListener(String message) {
        if (listener != null) {
            listener.append(message);
        }
    }

    public final void start() {
        // Once stopped, no new connection or worker is created.
        if (stopped) return;
        // Closes the previous connection before the setup thread replaces it; close failures are
        // ignored.
        if (pingTask != null) {
            try {
                pingTask.close();
            } catch (Throwable t) {
            }
        }

        new Thread() {
            public void run() {
                // Asks the previous worker to stop, so that after a restart two workers do not
                // ping at the same time.
                if (pingerThread != null) pingerThread.requestStop();

                // Example: a Pinger built with retries 0 is raised to 1, so its first setup
                // proceeds; once cycles and restarts bring retries to 0, the next start gives up
                // here.
                if (retries <= 0) {
                    setupAbandoned = true;
                    return;
                }
                try {
                    pingTask = new HttpConnection(host, pingInterval, pingTimeout, packetSize, packetCount);

                    if (!stopped) {
                        // Assigning pingerThread here is what releases waitForThread.
                        pingerThread = new PeriodicHttpThread(pingTask, name) {
                            @Override
                            public boolean continueAfterCycle(long elapsed) {
                                boolean success = onPing(elapsed);
                                // Example with retries 3: cycles 1 and 2 succeed and leave 2, then
                                // 1; cycle 3 leaves 0, so onTimeout runs and pinging ends even
                                // though that ping succeeded. A failed onPing ends pinging at
                                // once.
                                int retriesLeft = --retries;
                                if ((retriesLeft > 0) && success) {
                                    return true;
                                } else {
                                    onTimeout();
                                    return false;
                                }
                            }

                            @Override
                            public void onError(String message) {
                                notifyListenerOf(Pinger.this, "A pinger died");

                                // "fail" reports onFailure. Either restart policy uses up a retry,
                                // waits 100 ms and starts again with the remaining retries. Any
                                // other policy only notifies the listener.
                                if (restartPolicy.equals("fail")) {
                                    onFailure(message);
                                } else if (restartPolicy.equals("attempt-restart") ||
                                        restartPolicy.equals("must-restart")) {
                                    // Restarting goes through start, which stops this worker with
                                    // requestStop and re-checks the remaining retries.
                                    decrementRetries(Pinger.this);
                                    NetUtils.sleepMillis(100);
                                    restartPinging(Pinger.this);
                                }
                            }
                        };
                        return;
                    }
                } catch (Throwable t) {
                    notifyListenerOf(Pinger.this, "A pinger failed hard");
                    try {
                        // pingTask may still hold the previous connection or be null here; any
                        // failure is ignored.
                        pingTask.close();
                    } catch (Throwable t2) {
                    }

                    // Only must-restart retries a failed setup, and this path leaves retries
                    // unchanged.
                    if (restartPolicy.equals("must-restart")) {
                        NetUtils.sleepMillis(100);
                        restartPinging(Pinger.this);
                    } else {
                        setupAbandoned = true;
                        onFailure(t.toString());
                    }
                    return;
                }
                // Stopped while the connection was being created: close it again
                try {
                    pingTask.close();
                } catch (Throwable t) {
                }
            }
        }.start();
    }

    /**
     * Called on the worker after each cycle with the elapsed time; returning false ends pinging
     * through onTimeout.
     */
    public abstract boolean onPing(long elapsed);

    /**
     * Called after a setup failure without must-restart, or after a worker error under the fail
     * policy.
     */
    public abstract void onFailure(String message);

    public abstract void onTimeout();

    /**
     * These static helpers give the anonymous worker and other code direct access to the fields,
     * with no locking.
     */
    public static void notifyListenerOf(Pinger pinger, String message) {
        pinger.notifyListener(message);
    }

    /**
     * Restarting is just start, so it does nothing once stopped is set.
     */
    public static void restartPinging(Pinger pinger) {
        pinger.start();
    }

    public static PeriodicHttpThread getThread(Pinger p) {
        return p.pingerThread;
    }

    public static PeriodicHttpThread setThread(Pinger p, PeriodicHttpThread t) {
        p.pingerThread = t;
        return t;
    }

    /**
     * Returns the count after decrementing it; the worker's own cycle decrement changes the same
     * field.
     */
    public static int decrementRetries(Pinger p) {
        return --p.retries;
    }

    public static int getRetries(Pinger p) {
        return p.retries;
    }

    public static String getRestartPolicy(Pinger p) {
        return p.restartPolicy;
    }

    public static int getPingInterval(Pinger p) {
        return p.pingInterval;
    }

    public static int getPingTimeout(Pinger p) {
        return p.pingTimeout;
    }

    public static int getPacketSize(Pinger p) {
        return p.packetSize;
    }

    public static int getPacketCount(Pinger p) {
        return p.packetCount;
    }

    public static HttpConnection getPingTask(Pinger p) {
        return p.pingTask;
    }

    public static HttpConnection setPingTask(Pinger p, HttpConnection c) {
        p.pingTask = c;
        return c;
    }

    public static String getHost(Pinger p) {
        return p.host;
    }

    public static String getName(Pinger p) {
        return p.name;
    }

    public static boolean isStopped(Pinger p) {
        return p.stopped;
    }
}
