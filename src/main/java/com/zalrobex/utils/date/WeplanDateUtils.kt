package com.zalrobex.utils.date

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object WeplanDateUtils {
    private const val DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    @Volatile
    private var deviceTimezone: String = TimeZone.getDefault().id

    /** Takes the device's current timezone; dates made without one use it. */
    fun init(context: Context) {
        deviceTimezone = TimeZone.getDefault().id
    }

    fun nowMillis(): Long = System.currentTimeMillis()

    fun now(): WeplanDate = WeplanDate(nowMillis(), deviceTimezone)

    /** The date's local time, in its own timezone. */
    fun formatDateTime(date: WeplanDate): String =
        SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).apply {
            timeZone = TimeZone.getTimeZone(date.timezone)
        }.format(date.millis)
}
