package com.talvofen.speedcam.inapp

import android.content.Context
import com.talvofen.speedcam.R

/**
 * Turns a store period in ISO 8601 form ("P1W", "P3D", "P1M", "P1Y", or a mix such as "P1M2W")
 * into words for the paywall, e.g. "1 week". A string that is not such a period is given back
 * unchanged, and an empty one stays empty.
 */
fun String.parseAndCreateString(context: Context): String {
    val match = Regex("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$").matchEntire(this)
        ?: return this
    val units = intArrayOf(R.plurals.period_years, R.plurals.period_months, R.plurals.period_weeks, R.plurals.period_days)
    return units.indices.mapNotNull { i ->
        match.groupValues[i + 1].toIntOrNull()?.let { n ->
            context.resources.getQuantityString(units[i], n, n)
        }
    }.joinToString(" ")
}
