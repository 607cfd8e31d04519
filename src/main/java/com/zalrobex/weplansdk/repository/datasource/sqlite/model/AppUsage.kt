package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AppUsageAggregator
import com.zalrobex.weplansdk.AppUsageInfo
import com.zalrobex.weplansdk.AppUsageSource
import com.zalrobex.weplansdk.CellSnapshot
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.CoverageType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One row per app and period. Bytes, usage time and launches are kept in separate counters for
 * wifi, 2G, 3G, 4G and an "unknown" bucket. The Function1 and Function3 supertypes let copyFrom
 * and bindPeriod be passed around as plain functions.
 */
@DatabaseTable(tableName = "app_usage")
class AppUsage : AppUsageSource,
    AppUsageAggregator.Accumulator,
    Function1<AppUsageSource, AppUsage>,
    Function3<Int, WeplanDate, Int, AppUsage> {

    @DatabaseField(columnName = "sdk_version")
    private var sdkVersion : Int = 208
    override fun getSdkVersion() = sdkVersion

    @DatabaseField(columnName = "sdk_version_name")
    private var sdkVersionName : String = "1.21.2-pro"
    override fun getSdkVersionName(): String = sdkVersionName

    @DatabaseField(allowGeneratedIdInsert = true,
        generatedId = true,
        columnName = "_id")
    private var id: Int = 0

    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null
    override fun getDataSimConnectionStatus(): ConnectionStatus {
        return dataSimConnectionStatus?.let { ConnectionStatus.from(it) } ?: ConnectionStatus.Unknown
    }

    @field:DatabaseField(columnName = "granularity")
    private var granularity: Int = 0

    @field:DatabaseField(columnName = "app_uid")
    private var appUid: Int = 0

    @field:DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0

    @field:DatabaseField(columnName = "timezone")
    private var timeZone: String? = null

    @field:DatabaseField(columnName = "app_package")
    private var appPackage: String? = null

    @field:DatabaseField(columnName = "app_name")
    private var appName: String? = null

    @field:DatabaseField(columnName = "has_usage_stats")
    private var hasUsageStats: Boolean = false

    @field:DatabaseField(columnName = "mnc")
    private var mnc: Int = 0

    @DatabaseField(columnName = "id_rlp")
    private var relationLinePlanId: Int = 0

    @field:DatabaseField(columnName = "id_ip_range")
    private var idIpRange: Int = 0

    @field:DatabaseField(columnName = "provider_ip_range")
    private var providerIpRange: String? = null

    @field:DatabaseField(columnName = "provider_range_start")
    private var providerRangeStart: String? = null

    @field:DatabaseField(columnName = "provider_range_end")
    private var providerRangeEnd: String? = null

    @field:DatabaseField(columnName = "bytes_in_wifi")
    private var bytesInWifi: Long = 0

    @field:DatabaseField(columnName = "bytes_out_wifi")
    private var bytesOutWifi: Long = 0

    @field:DatabaseField(columnName = "time_usage_wifi")
    private var timeUsageWifi: Long = 0

    @field:DatabaseField(columnName = "launches_wifi")
    private var launchesWifi: Int = 0

    @field:DatabaseField(columnName = "bytes_in_2g")
    private var bytesIn2G: Long = 0

    @field:DatabaseField(columnName = "bytes_out_2g")
    private var bytesOut2G: Long = 0

    @field:DatabaseField(columnName = "time_usage_2g")
    private var timeUsage2G: Long = 0

    @field:DatabaseField(columnName = "launches_2g")
    private var launches2G: Int = 0

    @field:DatabaseField(columnName = "bytes_in_3g")
    private var bytesIn3G: Long = 0

    @field:DatabaseField(columnName = "bytes_out_3g")
    private var bytesOut3G: Long = 0

    @field:DatabaseField(columnName = "time_usage_3g")
    private var timeUsage3G: Long = 0

    @field:DatabaseField(columnName = "launches_3g")
    private var launches3G: Int = 0

    @field:DatabaseField(columnName = "bytes_in_4g")
    private var bytesIn4G: Long = 0

    @field:DatabaseField(columnName = "bytes_out_4g")
    private var bytesOut4G: Long = 0

    @field:DatabaseField(columnName = "time_usage_4g")
    private var timeUsage4G: Long = 0

    @field:DatabaseField(columnName = "launches_4g")
    private var launches4G: Int = 0

    @field:DatabaseField(columnName = "bytes_in_unknown")
    private var bytesInUnknown: Long = 0

    @field:DatabaseField(columnName = "bytes_out_unknown")
    private var bytesOutUnknown: Long = 0

    @field:DatabaseField(columnName = "time_usage_unknown")
    private var timeUsageUnknown: Long = 0

    @field:DatabaseField(columnName = "launches_unknown")
    private var launchesUnknown: Int = 0

    fun getId(): Int {
        return this.id
    }

    override fun getRelationLinePlanId(): Int {
        return this.relationLinePlanId
    }

    /**
     * Sets only the period keys: relation line plan, granularity and date. Counters and app
     * identity are left as they are, so calling this on an object that has already accumulated
     * keeps its totals.
     */
    fun bindPeriod(relationLinePlanId: Int, date: WeplanDate, granularity: Int): AppUsage {
        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
        this.timestamp = date.millis
        this.timeZone = date.timezone
        return this
    }

    /**
     * Copies identity, IP range, the wifi/2G/3G/4G counters, granularity, date and SIM status from
     * another source. The id and relationLinePlanId keep their current values, so the copy stays
     * bound to its own row and period.
     */
    fun copyFrom(other: AppUsageSource): AppUsage {
        this.appUid = other.getAppUid()
        this.mnc = other.getMnc()
        this.hasUsageStats = other.getHasUsageStats()
        this.appPackage = other.getAppPackage()
        this.appName = other.getAppName()
        this.idIpRange = other.getIdIpRange()
        this.providerIpRange = other.getProviderIpRange()
        this.providerRangeStart = other.getProviderRangeStart()
        this.providerRangeEnd = other.getProviderRangeEnd()
        this.bytesInWifi = other.getBytesInWifi()
        this.bytesOutWifi = other.getBytesOutWifi()
        this.timeUsageWifi = other.getTimeUsageWifi()
        this.launchesWifi = other.getLaunchesWifi()
        this.bytesIn2G = other.getBytesIn2G()
        this.bytesOut2G = other.getBytesOut2G()
        this.timeUsage2G = other.getTimeUsage2G()
        this.launches2G = other.getLaunches2G()
        this.bytesIn3G = other.getBytesIn3G()
        this.bytesOut3G = other.getBytesOut3G()
        this.timeUsage3G = other.getTimeUsage3G()
        this.launches3G = other.getLaunches3G()
        this.bytesIn4G = other.getBytesIn4G()
        this.bytesOut4G = other.getBytesOut4G()
        this.timeUsage4G = other.getTimeUsage4G()
        this.launches4G = other.getLaunches4G()
        this.granularity = other.getGranularity()
        this.timestamp = other.getDate().millis
        this.timeZone = other.getDate().timezone

        this.dataSimConnectionStatus = other.getDataSimConnectionStatus().value

        return this
    }

    override fun getDate(): WeplanDate = WeplanDate(timestamp, timeZone)

    override fun getGranularity(): Int = this.granularity

    /**
     * Not stored. The value comes from the AppUsageSource default implementation.
     */
    override fun isPermitted(): Boolean {
        return super<AppUsageSource>.isPermitted()
    }

    /**
     * Adds one usage sample to this period's totals. App uid, name, package, mnc and SIM status
     * are overwritten by every sample. Counters are only ever added to.
     */
    override fun accumulateUsage(source: CellSnapshot, usage: AppUsageInfo, mnc: Int) {

        this.appUid = usage.getAppUid()
        this.appName = usage.getAppName()
        this.appPackage = usage.getAppPackage()
        this.mnc = mnc

        this.dataSimConnectionStatus = source.getDataSimConnectionStatus().value

        // The flag is sticky. Once any sample reports usage stats it stays true, and a later
        // sample without them never clears it.
        if (usage.getHasUsageStats()) {
            this.hasUsageStats = true
        }

        // Wifi samples update the IP range and the wifi counters, then return. They never reach
        // the coverage buckets below, whatever the cell coverage says.
        if (source.getConnection() == ConnectionType.WIFI) {

            source.getIpRange()?.let {

                // A range id of 0 or below is ignored, which keeps any range recorded by an
                // earlier sample.
                if (it.getId() > 0) {
                    this.idIpRange = it.getId()
                    this.providerIpRange = it.getProviderIpRange()
                    this.providerRangeStart = it.getProviderRangeStart()
                    this.providerRangeEnd = it.getProviderRangeEnd()
                }

            }

            // Wifi bytes come from getBytesInWifi/getBytesOutWifi. The cellular buckets use
            // getBytesIn/getBytesOut instead.
            this.bytesInWifi += usage.getBytesInWifi()
            this.bytesOutWifi += usage.getBytesOutWifi()
            this.timeUsageWifi += usage.getTimeUsage()
            this.launchesWifi += usage.getLaunches()
            return
        }

        // 5G, limited, off, no SIM, null and unknown coverage all go into the "unknown" counters.
        // For example, a 5G sample with 1000 bytes in adds 1000 to bytesInUnknown. Any coverage
        // value not listed adds nothing.
        val coverage = source.getCellData().getCoverage()
        when (coverage) {
            CoverageType.COVERAGE_2G -> {
                this.bytesIn2G += usage.getBytesIn()
                this.bytesOut2G += usage.getBytesOut()
                this.timeUsage2G += usage.getTimeUsage()
                this.launches2G += usage.getLaunches()
            }
            CoverageType.COVERAGE_3G -> {
                this.bytesIn3G += usage.getBytesIn()
                this.bytesOut3G += usage.getBytesOut()
                this.timeUsage3G += usage.getTimeUsage()
                this.launches3G += usage.getLaunches()
            }
            CoverageType.COVERAGE_4G -> {
                this.bytesIn4G += usage.getBytesIn()
                this.bytesOut4G += usage.getBytesOut()
                this.timeUsage4G += usage.getTimeUsage()
                this.launches4G += usage.getLaunches()
            }
            CoverageType.COVERAGE_UNKNOWN,
            CoverageType.COVERAGE_SIM_UNAVAILABLE,
            CoverageType.COVERAGE_OFF,
            CoverageType.COVERAGE_NULL,
            CoverageType.COVERAGE_LIMITED,
            CoverageType.COVERAGE_5G -> {

                this.bytesInUnknown += usage.getBytesIn()
                this.bytesOutUnknown += usage.getBytesOut()
                this.timeUsageUnknown += usage.getTimeUsage()
                this.launchesUnknown += usage.getLaunches()
            }
            else -> {
            }
        }
    }

    /**
     * Function1 entry point; same as copyFrom.
     */
    override fun invoke(other: AppUsageSource): AppUsage {
        return copyFrom(other)
    }

    /**
     * Function3 entry point; same as bindPeriod.
     */
    override fun invoke(relationLinePlanId: Int, date: WeplanDate, granularity: Int): AppUsage {
        return bindPeriod(relationLinePlanId, date, granularity)
    }

    override fun getMnc(): Int = this.mnc

    override fun getHasUsageStats(): Boolean = this.hasUsageStats

    override fun getAppUid(): Int = this.appUid

    override fun getWeplanDate(): WeplanDate {
        return super<AppUsageSource>.getWeplanDate()
    }

    /**
     * A null stored name reads back as "Unknown", and a null package as "com.unknown".
     */
    override fun getAppName(): String {
        return this.appName ?: "Unknown"
    }

    override fun getAppPackage(): String {
        return this.appPackage ?: "com.unknown"
    }

    override fun getIdIpRange(): Int {
        return this.idIpRange
    }

    override fun getProviderIpRange(): String {
        return this.providerIpRange ?: ""
    }

    override fun getProviderRangeStart(): String {
        return this.providerRangeStart ?: ""
    }

    override fun getProviderRangeEnd(): String {
        return this.providerRangeEnd ?: ""
    }

    override fun getBytesIn2G(): Long {
        return this.bytesIn2G
    }

    override fun getBytesOut2G(): Long {
        return this.bytesOut2G
    }

    override fun getTimeUsage2G(): Long {
        return this.timeUsage2G
    }

    override fun getLaunches2G(): Int {
        return this.launches2G
    }

    override fun getBytesIn3G(): Long {
        return this.bytesIn3G
    }

    override fun getBytesOut3G(): Long {
        return this.bytesOut3G
    }

    override fun getTimeUsage3G(): Long = this.timeUsage3G

    override fun getLaunches3G(): Int = this.launches3G

    override fun getBytesIn4G(): Long = this.bytesIn4G

    override fun getBytesOut4G(): Long = this.bytesOut4G

    override fun getTimeUsage4G(): Long = this.timeUsage4G

    override fun getLaunches4G(): Int = this.launches4G

    override fun getBytesInUnknown(): Long = this.bytesInUnknown

    override fun getBytesOutUnknown(): Long = this.bytesOutUnknown

    override fun getTimeUsageUnknown(): Long = this.timeUsageUnknown

    override fun getLaunchesUnknown(): Int = this.launchesUnknown

    override fun getBytesInWifi(): Long = this.bytesInWifi

    override fun getBytesOutWifi(): Long = this.bytesOutWifi

    override fun getTimeUsageWifi(): Long = this.timeUsageWifi

    override fun getLaunchesWifi(): Int = this.launchesWifi
}
