package id.unify.sdk;

import id.unify.sdk.common.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued Bluetooth GATT operations one at a time, at most one per period: the stack takes only
 * one outstanding GATT request, so reads and reconnects wait their turn here.
 */
class BleOperationQueue {
    private final long period;
    private final TimeUnit unit;
    private final Queue<Runnable> operations = new ConcurrentLinkedQueue<>();
    private ScheduledExecutorService executor;

    BleOperationQueue(long period, TimeUnit unit) {
        this.period = period;
        this.unit = unit;
    }

    synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Runnable operation = operations.poll();
                if (operation != null) {
                    // a throwing operation would cancel the schedule and strand the rest
                    try {
                        operation.run();
                    } catch (RuntimeException e) {
                        Logger.reportException(e, "A queued Bluetooth operation failed");
                    }
                }
            }
        }, 0, period, unit);
    }

    void queueOperation(Runnable operation) {
        operations.add(operation);
    }

    synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        operations.clear();
    }
}
