/*
 * Holds two static background facilities. A single-thread executor runs database tasks one at a
 * time in submission order. A named HandlerThread is created at class load but started only on the
 * first runOnMiscOperationThread call, which also lazily builds the Handler used to post work to
 * it.
 */
package id.unify.sdk.common;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    public static final String MISC_OPERATION_T_NAME = "unifyid_misc_operation_thread";
    private static ExecutorService dbExecutor;
    private static HandlerThread miscOperationT;
    private static Handler miscOperationHandler;

    static {
        dbExecutor = Executors.newSingleThreadExecutor();
        miscOperationT = new HandlerThread(MISC_OPERATION_T_NAME);
    }

    /**
     * Static synchronized, so two concurrent first callers cannot both call start on the same
     * thread.
     */
    private synchronized static void startThreadIfNotAlive(HandlerThread handlerThread) {
        if (!handlerThread.isAlive()) {
            // Starting an alive handler thread causes a crash
            handlerThread.start();
        }
    }

    public static ExecutorService getDatabaseExecutor() {
        return dbExecutor;
    }

    public static void runOnMiscOperationThread(Runnable runnable) {
        startThreadIfNotAlive(miscOperationT);
        synchronized (ThreadManager.class) { // lazy loading handler
            if (miscOperationHandler == null) {
                // getLooper blocks until the started thread has prepared its looper. The Handler
                // is built once under the class lock and then reused for every later post.
                miscOperationHandler = new Handler(miscOperationT.getLooper());
            }
        }
        miscOperationHandler.post(runnable);
    }

    public static HandlerThread getMiscOperationThread() {
        return miscOperationT;
    }
}
