package com.zalrobex.weplansdk

import android.content.Context
import android.os.Build

/**
 * From Android 8 a long-running service must be in the foreground with a notification.
 */
object ForegroundPolicy {
    fun isRequired(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
