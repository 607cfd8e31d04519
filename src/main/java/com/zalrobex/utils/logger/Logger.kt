package com.zalrobex.utils.logger

import android.util.Log as AndroidLog

/**
 * The SDK's log: Logger.Log writes under the "WeplanSdk" tag, Logger.Log.tag(name) under
 * "WeplanSdk-name". Messages with arguments go through String.format.
 */
object Logger {
    val Log = Tagged("WeplanSdk")

    class Tagged(private val tag: String) {
        fun tag(name: String): Tagged = Tagged("WeplanSdk-$name")

        fun debug(message: String, vararg args: Any?) {
            AndroidLog.d(tag, format(message, args))
        }

        fun info(message: String, vararg args: Any?) {
            AndroidLog.i(tag, format(message, args))
        }

        fun warning(message: String, vararg args: Any?) {
            AndroidLog.w(tag, format(message, args))
        }

        fun error(throwable: Throwable?, message: String, vararg args: Any?) {
            AndroidLog.e(tag, format(message, args), throwable)
        }

        private fun format(message: String, args: Array<out Any?>): String =
            if (args.isEmpty()) message else String.format(message, *args)
    }
}
