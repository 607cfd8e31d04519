package com.fendadex.logger

import android.util.Log

/**
 * Writes to logcat.
 */
class AndroidLogLogger : Logger {
    override fun debug(tag: String?, message: String) {
        Log.d(tag, message)
    }

    override fun info(tag: String?, message: String) {
        Log.i(tag, message)
    }

    override fun warn(tag: String?, message: String) {
        Log.w(tag, message)
    }

    override fun error(tag: String?, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
