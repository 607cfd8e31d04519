package com.pelmelix.sdk.core;

import android.content.Context;
import android.location.Location;
import android.net.Network;

import java.net.URL;
import java.util.ArrayList;

/**
 * Runs a network diagnostic test on its own thread against the SDK server's test endpoints
 * (ndt/ping, ndt/download, ndt/upload): a latency part (timed HTTP round trips by a
 * {@link Pinger}), then a download and an upload part, each given a few seconds. The result is
 * kept as {@link #lastResult} and stored in the SDK's database until it is uploaded. Only one
 * test runs at a time ({@link DataConnectionMonitor}).
 */
public class MonitorScheduler {
    public static MonitorScheduler instance;
    public static AppLogger logger = AppLogger.getMainLogger();

    public final Context context;
    public long partDurationMs = 3000;
    public volatile NetworkDiagnosticLog lastResult;
    public volatile Thread worker;
    public volatile boolean stopped;

    public MonitorScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MonitorScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorScheduler(context);
        }
        return instance;
    }

    /** "host:port" of the test server, or null when no server is set. */
    public static String testHost() {
        try {
            URL url = new URL(ServerUrl.getBaseUrl());
            return url.getHost() + ":" + (url.getPort() > 0 ? url.getPort() : url.getDefaultPort());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts a test with the config's data size (kind, bytes) and ping count (minLimit) for the
     * record's network. Returns false when a test is running or there is no server.
     */
    public synchronized boolean runTest(final ClientConfig config, final SignalRecord msni, Location location, Network network) {
        final DataConnectionMonitor monitor = DataConnectionMonitor.getInstance();
        final String host = testHost();
        if (host == null || monitor.isTestRunning()) {
            return false;
        }
        monitor.setTestRunning(true);
        stopped = false;
        worker = new Thread("NetworkDiagnosticTest") {
            @Override
            public void run() {
                NetworkDiagnosticLog result = new NetworkDiagnosticLog();
                result.timestamp = System.currentTimeMillis();
                result.testType = 3;
                try {
                    result.latency = measureLatency(host, config.minLimit != null ? config.minLimit : 3);
                    int sizeMb = Math.max(1, config.kind / (1024 * 1024));
                    result.download = measureDownload(host, sizeMb);
                    result.upload = measureUpload(host, sizeMb);
                } catch (Exception e) {
                    result.error = e.toString();
                } finally {
                    monitor.setTestRunning(false);
                }
                lastResult = result;
                DatabaseHelper2.getInstance(context).insertDiagnosticLog(result);
                logger.info("NetworkDiagnosticTest", "Test finished", msni == null ? "" : msni.toString(),
                        result.error == null ? "ok" : result.error);
            }
        };
        worker.start();
        return true;
    }

    public CellInfo2 measureLatency(String host, int pings) throws InterruptedException {
        final ArrayList<Double> samples = new ArrayList<>();
        final String[] failure = new String[1];
        Pinger pinger = new Pinger(host, "ndt/ping", pings, "fail", 100, 5000, 0, 0, new LogBuffer()) {
            @Override
            public boolean onPing(long elapsed) {
                synchronized (samples) {
                    samples.add(elapsed / 1e6);
                }
                return !stopped;
            }

            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }

            @Override
            public void onTimeout() {
            }
        };
        pinger.waitForThread();
        CellInfo2 latency = new CellInfo2();
        latency.setServerIp(host);
        latency.samples = samples;
        latency.setSampleCount(samples.size());
        if (!samples.isEmpty()) {
            double min = Double.MAX_VALUE, max = 0, sum = 0, jitter = 0;
            for (int i = 0; i < samples.size(); i++) {
                double s = samples.get(i);
                min = Math.min(min, s);
                max = Math.max(max, s);
                sum += s;
                if (i > 0) {
                    jitter += Math.abs(s - samples.get(i - 1));
                }
            }
            double avg = sum / samples.size();
            double var = 0;
            for (double s : samples) {
                var += (s - avg) * (s - avg);
            }
            latency.minimum = (float) min;
            latency.maximum = (float) max;
            latency.average = (float) avg;
            latency.deviation = (float) Math.sqrt(var / samples.size());
            latency.jitter = samples.size() > 1 ? jitter / (samples.size() - 1) : 0.0;
        }
        return latency;
    }

    public BandwidthTestData measureDownload(String host, int sizeMb) throws Exception {
        final long[] bytes = new long[1];
        final String[] error = new String[1];
        HttpConnection connection = new HttpConnection(host, 0, 10000, 0, 0);
        ThroughputTestThread thread = new ThroughputTestThread(connection, "ndt/download", sizeMb) {
            @Override
            public void onProgress(long bytesSinceReset) {
                bytes[0] = bytesSinceReset;
            }

            @Override
            public void onError(String exception) {
                error[0] = exception;
            }
        };
        return timed(0, thread, bytes, error, sizeMb);
    }

    public BandwidthTestData measureUpload(String host, int sizeMb) throws Exception {
        final long[] bytes = new long[1];
        final String[] error = new String[1];
        HttpConnection connection = new HttpConnection(host, 0, 10000, 0, 0);
        PayloadUploadThread thread = new PayloadUploadThread(connection, "ndt/upload", sizeMb) {
            @Override
            public void onProgress(long sent) {
                bytes[0] = sent;
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        };
        return timed(1, thread, bytes, error, sizeMb);
    }

    /**
     * Lets a transfer thread run for the part's duration, sampling its byte count, then stops it.
     * Speeds are in megabits per second.
     */
    public BandwidthTestData timed(int type, Thread thread, long[] bytes, String[] error, int sizeMb) throws Exception {
        long start = System.currentTimeMillis();
        long lastTime = start, lastBytes = 0;
        float min = Float.MAX_VALUE, max = 0;
        while (System.currentTimeMillis() - start < partDurationMs && error[0] == null && !stopped) {
            Thread.sleep(250);
            long now = System.currentTimeMillis();
            long b = bytes[0];
            float mbps = (b - lastBytes) * 8f / 1e6f / ((now - lastTime) / 1000f);
            if (b > lastBytes) {
                min = Math.min(min, mbps);
                max = Math.max(max, mbps);
            }
            lastTime = now;
            lastBytes = b;
        }
        if (thread instanceof ThroughputTestThread) {
            ((ThroughputTestThread) thread).requestStop();
        } else if (thread instanceof PayloadUploadThread) {
            ((PayloadUploadThread) thread).cancel();
        }
        thread.join(2000);
        long elapsed = Math.max(1, System.currentTimeMillis() - start);
        if (lastBytes == 0 && error[0] != null) {
            throw new Exception(error[0]);
        }
        float average = lastBytes * 8f / 1e6f / (elapsed / 1000f);
        return new BandwidthTestData(type, 0, min == Float.MAX_VALUE ? 0 : min, max, average, lastBytes);
    }

    public void shutdown() {
        stopped = true;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
    }
}
