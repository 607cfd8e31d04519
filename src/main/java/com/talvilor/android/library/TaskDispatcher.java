package com.talvilor.android.library;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskDispatcher {
    private final WeakReference contextRef;
    private final ThreadPoolExecutor executor;
    static TaskDispatcher instance;
    private final TaskScheduler2 store;
    private static final class NamedThreadFactory implements ThreadFactory {
        private int id;

        private NamedThreadFactory() {
            super();
            this.id = 0;
        }

        NamedThreadFactory(int id) {
            this();
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, String.format(Locale.ENGLISH, new String(new byte[]{}), ++this.id));
        }
    }

    static TaskDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new TaskDispatcher(context);
        }
        return instance;
    }

    private TaskDispatcher(Context context) {
        super();
        this.executor = new ThreadPoolExecutor(0, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new NamedThreadFactory(0));
        this.contextRef = new WeakReference(context);
        this.store = this.createStore();
    }

    private TaskScheduler2 createStore() {
        Context context = ((Context) this.contextRef.get());
        return TaskScheduler2.create(context);
    }


    final void saveRecord(ScheduledTask task) {
        this.store.scheduleNow(task.toWorkSpec());
    }

    final void saveEvent(WorkSpec event) {
        this.store.scheduleNow(event);
    }

    final void execute(Runnable runnable) {
        try {
            if (!this.executor.isShutdown() && !this.executor.isTerminated() && (!this.executor.isTerminating()) && this.executor.getQueue().size() < 10) {
                this.executor.execute(runnable);
            }
        }
        catch (Throwable ignored) {
        }
    }

    final void saveValue(String tag, PeriodicRequest request) {
        this.store.scheduleJob(tag, request.toData());
    }
}
