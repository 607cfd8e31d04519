/*
 * Holds one aggregated screen-usage record in the "screen_usage" table, opened for a start date
 * and granularity and then updated in place. invoke seeds the row from a first
 * ScreenUsageSnapshot, copying its launches and total duration and starting both session bounds at
 * that duration. Afterwards the caller adds durations and launches through the add methods and
 * replaces the session bounds through the setters. The same entity is then saved again. The start
 * date is kept as millis plus timezone and also as formatted text.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.ScreenUsageData
import com.zalrobex.weplansdk.ScreenUsageSnapshot
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "screen_usage")
internal class ScreenUsageEntity :
    ScreenUsageData,
    (Int, WeplanDate, ScreenUsageSnapshot, Int) -> ScreenUsageEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var idRaw: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanRaw: Int = 0

    @DatabaseField(columnName = "total_duration")
    private var totalDurationRaw: Long = 0

    @DatabaseField(columnName = "launches")
    private var launchesRaw: Int = 0

    @DatabaseField(columnName = "session_min")
    private var sessionMinRaw: Long = 0

    @DatabaseField(columnName = "session_max")
    private var sessionMaxRaw: Long = 0

    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0L

    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null

    /**
     * Defaults to 60 until invoke stores the granularity passed by the caller.
     */
    @DatabaseField(columnName = "granularity")
    private var granularityRaw: Int = 60

    @DatabaseField(columnName = "date")
    private var dateRaw: String? = null

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    @DatabaseField(columnName = "mobility")
    private var mobilityStatusRaw: String? = null

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersionRaw: Int = 208

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionNameRaw: String = "1.21.2-pro"

    override fun getSdkVersion(): Int {
        return sdkVersionRaw
    }

    override fun getSdkVersionName(): String {
        return sdkVersionNameRaw
    }


    override fun getDataSimConnection(): ConnectionStatus =
        dataSimConnectionStatus?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown


    override fun getIdRelationLinePlan(): Int = idRelationLinePlanRaw

    fun getId(): Int = idRaw

    override fun getStartDate(): WeplanDate = WeplanDate(timestampStart, timezone)

    override fun getTotalDuration(): Long {
        return totalDurationRaw
    }

    override fun getLaunches(): Int {
        return launchesRaw
    }

    override fun getSessionMin(): Long {
        return sessionMinRaw
    }

    override fun getSessionMax(): Long {
        return sessionMaxRaw
    }

    override fun getGranularity(): Int = granularityRaw

    /**
     * Accumulates rather than replaces. A row seeded with 5000 and then given 3000 reports 8000.
     */
    override fun addTotalDuration(duration: Long) {
        totalDurationRaw += duration
    }

    override fun addLaunches(launches: Int) {
        launchesRaw += launches
    }

    /**
     * Both setters overwrite without comparing, so keeping the minimum at or below the maximum
     * depends on what the caller passes.
     */
    override fun setSessionMax(sessionMax: Long) {
        sessionMaxRaw = sessionMax
    }

    override fun setSessionMin(sessionMin: Long) {
        sessionMinRaw = sessionMin
    }

    override fun getMobilityStatus(): MobilityStatus {
        return mobilityStatusRaw?.let {
            MobilityStatus.from(it)
        } ?: MobilityStatus.UNKNOWN
    }

    /**
     * Example: a first snapshot with 4 launches and a duration of 5000 gives launches 4, total
     * 5000, and a session minimum and maximum of 5000 each.
     */
    override fun invoke(idRelationLinePlan: Int, date: WeplanDate, initialData: ScreenUsageSnapshot, granularity: Int): ScreenUsageEntity {
        this.idRelationLinePlanRaw = idRelationLinePlan
        this.granularityRaw = granularity
        this.timestampStart = date.millis
        this.timezone = date.toLocalDate().timezone
        // This text is stored for the row only. getStartDate rebuilds the date from timestampStart
        // and timezone.
        this.dateRaw = WeplanDateUtils.formatDateTime(date)
        this.dataSimConnectionStatus = initialData.getDataSimConnection().toJson()
        this.mobilityStatusRaw = initialData.getMobilityStatus().toJson()

        this.launchesRaw = initialData.getLaunches()
        this.totalDurationRaw = initialData.getTotalDuration()

        // The initial session bounds are the duration of the first snapshot
        this.sessionMinRaw = initialData.getTotalDuration()
        this.sessionMaxRaw = initialData.getTotalDuration()

        return this
    }
}
