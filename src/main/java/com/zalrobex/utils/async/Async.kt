package com.zalrobex.utils.async

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Runs work off the main thread; inside it, uiThread posts back to the main looper while the
 * receiver is still alive.
 */
class AsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor: ExecutorService = Executors.newCachedThreadPool()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit): Future<*> {
    val context = AsyncContext(WeakReference(this))
    return asyncExecutor.submit {
        try {
            context.task()
        } catch (e: Throwable) {
            com.zalrobex.utils.logger.Logger.Log.error(e, "Error in async task")
        }
    }
}

fun <T> AsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.getMainLooper() == Looper.myLooper()) {
        f(ref)
    } else {
        mainHandler.post { f(ref) }
    }
    return true
}
