package com.zalrobex.utils.date

import java.util.TimeZone

/**
 * A moment (UTC millis) with the id of the timezone it was taken in (the device's when none is given).
 */
class WeplanDate @JvmOverloads constructor(val millis: Long, timezone: String? = null) {
    val timezone: String = timezone ?: TimeZone.getDefault().id

    /** The same moment read in its own timezone, as a local date. */
    fun toLocalDate(): WeplanDate = WeplanDate(millis, timezone)

    override fun toString(): String = WeplanDateUtils.formatDateTime(this)

    override fun equals(other: Any?): Boolean = other is WeplanDate && other.millis == millis && other.timezone == timezone

    override fun hashCode(): Int = millis.hashCode() * 31 + timezone.hashCode()
}
