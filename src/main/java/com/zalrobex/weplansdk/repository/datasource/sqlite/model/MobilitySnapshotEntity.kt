/*
 * Maps a mobility snapshot to and from one row of the mobility table through ORMLite field
 * annotations. Calling an instance with a line-plan id and a MobilitySnapshot copies the snapshot
 * into the private column fields and returns that same instance for saving. The overridden
 * MobilityData getters rebuild domain values from those columns when a row is read back. Enum-like
 * values are stored as their value strings, locations as text produced by the shared gson
 * instance, and dates as epoch millis plus one timezone.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.GeoLocation
import com.zalrobex.weplansdk.LocationTypeAdapter
import com.zalrobex.weplansdk.MobilitySnapshot
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.repository.mobility.MobilityData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "mobility")
internal class MobilitySnapshotEntity: MobilityData, (Int, MobilitySnapshot) -> MobilitySnapshotEntity {

    companion object {
        /**
         * Built only on the first read of gson, then shared by every instance for both writing and
         * reading the location columns; the GeoLocation type adapter is registered here so both
         * directions use it.
         */
        private val serializer = lazy {
            GsonBuilder()
                .a()
                .a(GeoLocation::class.java, LocationTypeAdapter())
                .b()
        }

        val gson: Gson get() = serializer.value
    }

    /**
     * With generatedId and allowGeneratedIdInsert, a row saved with id 0 gets a database-assigned
     * key, while a nonzero id is inserted as given; the private setter keeps other code from
     * changing it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
        private set
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanField: Int = 0
    @DatabaseField(columnName = "mobility")
    private var mobilityStatusField: String? = null
    @DatabaseField(columnName = "mobility_to")
    private var mobilityStatusToField: String? = null
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart: Long = 0L
    @DatabaseField(columnName = "timestamp_end")
    private var timestampEnd: Long = 0L
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    /**
     * Formatted text copies of the two dates; the getters rebuild dates from the timestamps and
     * timezone, not from these columns.
     */
    @DatabaseField(columnName = "date_start")
    private var dateStart: String? = null
    @DatabaseField(columnName = "date_end")
    private var dateEnd: String? = null
    @DatabaseField(columnName = "location_start")
    private var locationStartField: String? = null
    @DatabaseField(columnName = "location_end")
    private var locationEndField: String? = null
    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null

    /**
     * Written as constants with every row this class saves.
     */
    @DatabaseField(columnName = "sdk_version")
    override val sdkVersion = 208
    @DatabaseField(columnName = "sdk_version_name")
    override val sdkVersionName = "1.21.2-pro"

    override fun invoke(idRelationLinePlan: Int, mobilitySnapshot: MobilitySnapshot): MobilitySnapshotEntity {
        idRelationLinePlanField = idRelationLinePlan
        mobilityStatusToField = mobilitySnapshot.mobilityStatusTo.value
        mobilityStatusField   = mobilitySnapshot.mobilityStatus.value
        timestampStart      = mobilitySnapshot.startDate.millis
        timestampEnd        = mobilitySnapshot.endDate.millis
        // Only the start date's timezone is kept, so endDate is rebuilt in that zone too: a
        // snapshot that starts in one zone and ends in another reads back with both dates in the
        // start zone.
        timezone            = mobilitySnapshot.startDate.toLocalDate().timezone
        dateStart           = WeplanDateUtils.formatDateTime(mobilitySnapshot.startDate)
        dateEnd             = WeplanDateUtils.formatDateTime(mobilitySnapshot.endDate)
        // A null location is skipped rather than written, so on a fresh instance the column stays
        // null and locationStart reads back as null.
        mobilitySnapshot.locationStart?.let {
            locationStartField = gson.b(it, GeoLocation::class.java)
        }
        mobilitySnapshot.locationEnd?.let {
            locationEndField = gson.b(it, GeoLocation::class.java)
        }
        dataSimConnectionStatus = mobilitySnapshot.simConnectionStatus.value

        // The same instance is returned, now holding the snapshot's values, not a copy.
        return this
    }

    /**
     * A null column, as on an instance never filled by invoke, reads as UNKNOWN; otherwise the
     * stored value string goes through MobilityStatus.fromValue.
     */
    override val mobilityStatusTo: MobilityStatus
        get() = mobilityStatusToField?.let { MobilityStatus.fromValue(it) } ?: MobilityStatus.UNKNOWN

    override val mobilityStatus: MobilityStatus
        get() = mobilityStatusField?.let { MobilityStatus.fromValue(it) } ?: MobilityStatus.UNKNOWN

    override val startDate: WeplanDate
        get() = WeplanDate(timestampStart, timezone)

    override val endDate: WeplanDate
        get() = WeplanDate(timestampEnd, timezone)

    override val locationStart: GeoLocation?
        get() = locationStartField?.let {
            gson.a(it, GeoLocation::class.java)
        }

    override val locationEnd: GeoLocation?
        get() = locationEndField?.let {
            gson.a(it, GeoLocation::class.java)
        }

    override val simConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatus?.let {
            ConnectionStatus.fromValue(it)
        } ?: ConnectionStatus.Unknown

    override val idRelationLinePlan: Int
        get() = idRelationLinePlanField
}
