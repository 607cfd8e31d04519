/*
 * Maps a finished phone call to and from one row of the phone_call table through ORMLite
 * annotations. Invoking an instance with a fallback line-plan id and a PhoneCall copies every call
 * metric into private columns and returns the same instance, and the PhoneCallData getters turn
 * the columns back into domain types on each read. Enum-like types go through their value and
 * fromValue pairs, cell data is kept as JSON text, and the start time as epoch millis with a
 * timezone. Only the start of the call is timestamped; the end is described by network,
 * connection, cell and mobility columns rather than by a date.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CallType
import com.zalrobex.weplansdk.CellData2
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.ConnectionType
import com.zalrobex.weplansdk.MobilityStatus
import com.zalrobex.weplansdk.NetworkType
import com.zalrobex.weplansdk.PhoneCall
import com.zalrobex.weplansdk.PhoneCallData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "phone_call")
internal class PhoneCallEntity: PhoneCallData, (Int, PhoneCall) -> PhoneCallEntity {

    /**
     * Zero lets the database generate the key on insert; a nonzero value is inserted as it stands.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id : Int = 0
        private set
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanField: Int = 0
    /**
     * Formatted start-date text kept alongside timestampStart; startDate is rebuilt from the
     * timestamp and timezone, not from this column.
     */
    @DatabaseField(columnName = "date")
    private var date: String = ""
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    @DatabaseField(columnName = "timestamp_start")
    private var timestampStart : Long = 0L
    /**
     * The type, network and connection columns hold each enum's Int value and are decoded with the
     * matching fromValue on read.
     */
    @DatabaseField(columnName = "type")
    private var typeField: Int = 0
    @DatabaseField(columnName = "phone_number")
    private var phoneNumberField: String? = null
    @DatabaseField(columnName = "network_type_start")
    private var networkStartField: Int = 0
    @DatabaseField(columnName = "connection_type_start")
    private var connectionStartField: Int = 0
    @DatabaseField(columnName = "network_type_end")
    private var networkEndField: Int = 0
    @DatabaseField(columnName = "connection_type_end")
    private var connectionEndField: Int = 0
    @DatabaseField(columnName = "volte_available_start")
    private var volteAvailableStartField: Boolean = false
    @DatabaseField(columnName = "vowifi_available_start")
    private var vowifiAvailableStartField: Boolean = false
    @DatabaseField(columnName = "volte_available_end")
    private var volteAvailableEndField: Boolean = false
    @DatabaseField(columnName = "vowifi_available_end")
    private var vowifiAvailableEndField: Boolean = false
    @DatabaseField(columnName = "has_csfb")
    private var hasCsfbField: Boolean = false
    /**
     * JSON text of the cell at call start and at call end, or null when the call had none.
     */
    @DatabaseField(columnName = "cell_data_start")
    private var cellDataStartField: String? = null
    @DatabaseField(columnName = "cell_data_end")
    private var cellDataEndField: String? = null
    /**
     * Per-technology durations are copied as given from PhoneCall; no total is stored, so a sum
     * over all five columns has to be computed on read.
     */
    @DatabaseField(columnName = "duration_2g")
    private var duration2GField: Long = 0L
    @DatabaseField(columnName = "duration_3g")
    private var duration3GField: Long = 0L
    @DatabaseField(columnName = "duration_4g")
    private var duration4GField: Long = 0L
    @DatabaseField(columnName = "duration_wifi")
    private var durationWifiField: Long = 0L
    @DatabaseField(columnName = "duration_unknown")
    private var durationUnkown: Long = 0L
    @DatabaseField(columnName = "handover_count")
    private var handoverCountField: Int = 0
    /**
     * Averages are copied as given; an instance that was never invoked reads 0.0 for each.
     */
    @DatabaseField(columnName = "average_dbm")
    private var averageDbmField: Double = 0.0
    @DatabaseField(columnName = "average_dbm_cdma")
    private var averageDbmCdmaField: Double = 0.0
    @DatabaseField(columnName = "average_dbm_gsm")
    private var averageDbmGsmField: Double = 0.0
    @DatabaseField(columnName = "average_dbm_wcdma")
    private var averageDbmWcdmaField: Double = 0.0
    @DatabaseField(columnName = "average_dbm_lte")
    private var averageDbmLteField: Double = 0.0
    @DatabaseField(columnName = "is_dual_sim")
    private var isDualSimField: Boolean = false

    @DatabaseField(columnName = "csfb_time")
    private var csfbTimeField: Long = 0L
    @DatabaseField(columnName = "offhook_time")
    private var offhookTimeField: Long = 0L
    @DatabaseField(columnName = "mobility_start")
    private var mobilityStartField: String? = null
    @DatabaseField(columnName = "mobility_end")
    private var mobilityEndField: String? = null
    /**
     * Unlike the other entities, which keep a data SIM status, this row keeps the voice SIM's
     * connection status, read back as Unknown when null.
     */
    @DatabaseField(columnName = "voice_sim_connection_status")
    private var voiceSimConnectionStatus: String? = null

    /**
     * Constants written with each saved row.
     */
    @DatabaseField(columnName = "sdk_version")
    override val sdkVersion: Int = 208
    @DatabaseField(columnName = "sdk_version_name")
    override val sdkVersionName: String = "1.21.2-pro"

    override fun invoke(idRelationLinePlan: Int, call: PhoneCall): PhoneCallEntity {

        // The call's own line-plan id wins over the argument: a call carrying 7 with argument 3
        // stores 7, and a call carrying null stores 3.
        idRelationLinePlanField =
            call.idRelationLinePlan?.toInt() ?: idRelationLinePlan
        typeField = call.type.value
        val callDate = call.startDate
        timestampStart = callDate.millis
        timezone = callDate.toLocalDate().timezone
        // The start time is stored three ways (millis, timezone and formatted text), and only the
        // first two are read back.
        date = WeplanDateUtils.formatDateTime(callDate)
        phoneNumberField = call.phoneNumber
        networkStartField = call.networkStart.value
        connectionStartField = call.connectionStart.value
        networkEndField = call.networkEnd.value
        connectionEndField = call.connectionEnd.value
        hasCsfbField = call.hasCsfb
        // Null start or end cell data leaves that column null.
        cellDataStartField = call.cellDataStart?.toJson()
        cellDataEndField = call.cellDataEnd?.toJson()
        duration2GField = call.duration2G
        duration3GField = call.duration3G
        duration4GField = call.duration4G
        durationWifiField = call.durationWifi
        durationUnkown = call.durationUnknown
        handoverCountField = call.handoverCount
        averageDbmField = call.averageDbm
        averageDbmCdmaField = call.averageDbmCdma
        averageDbmGsmField = call.averageDbmGsm
        averageDbmWcdmaField = call.averageDbmWcdma
        averageDbmLteField = call.averageDbmLte
        vowifiAvailableStartField = call.vowifiAvailableStart
        vowifiAvailableEndField = call.vowifiAvailableEnd
        volteAvailableStartField = call.volteAvailableStart
        volteAvailableEndField = call.volteAvailableEnd
        isDualSimField = call.isDualSim
        csfbTimeField = call.csfbTime
        offhookTimeField = call.offhookTime
        mobilityStartField = call.mobilityStart.value
        mobilityEndField = call.mobilityEnd.value
        voiceSimConnectionStatus = call.simConnectionStatus.value
        // Returns this same instance, now filled, rather than a new entity.
        return this
    }

    override val simConnectionStatus: ConnectionStatus
        get() = voiceSimConnectionStatus?.let { ConnectionStatus.fromValue(it) }?: ConnectionStatus.Unknown

    /**
     * Decoded on each read from the stored Int, so the result is whatever CallType.fromValue gives
     * for that number.
     */
    override val type: CallType
        get() = CallType.fromValue(typeField)
    override val startDate: WeplanDate
        get() = WeplanDate(timestampStart,timezone)
    /**
     * A null phone number reads back as an empty string.
     */
    override val phoneNumber: String
        get() = this.phoneNumberField ?: ""
    override val networkStart: NetworkType
        get() = NetworkType.fromValue(networkStartField)
    override val connectionStart: ConnectionType
        get() = ConnectionType.fromValue(connectionStartField)
    override val volteAvailableStart: Boolean
        get() = this.volteAvailableStartField
    override val vowifiAvailableStart: Boolean
        get() = this.vowifiAvailableStartField
    override val networkEnd: NetworkType
        get() = NetworkType.fromValue(networkEndField)
    override val connectionEnd: ConnectionType
        get() = ConnectionType.fromValue(connectionEndField)
    override val volteAvailableEnd: Boolean
        get() = this.volteAvailableEndField
    override val vowifiAvailableEnd: Boolean
        get() = this.vowifiAvailableEndField
    override val hasCsfb: Boolean
        get() = this.hasCsfbField
    override val cellDataStart: CellData2?
        get() = CellData2.fromJson(cellDataStartField)
    override val cellDataEnd: CellData2?
        get() = CellData2.fromJson(cellDataEndField)
    /**
     * Always a two-element list, start then end, each decoded again from its JSON column and
     * possibly null.
     */
    override val cellData: List<CellData2?>
        get() = listOf(cellDataStart, cellDataEnd)
    override val duration2G: Long
        get() = this.duration2GField
    override val duration3G: Long
        get() = this.duration3GField
    override val duration4G: Long
        get() = this.duration4GField
    override val durationWifi: Long
        get() = this.durationWifiField
    override val durationUnknown: Long
        get() = this.durationUnkown
    override val handoverCount: Int
        get() = this.handoverCountField
    override val averageDbm: Double
        get() = this.averageDbmField
    override val averageDbmCdma: Double
        get() = this.averageDbmCdmaField
    override val averageDbmGsm: Double
        get() = this.averageDbmGsmField
    override val averageDbmWcdma: Double
        get() = this.averageDbmWcdmaField

    override val averageDbmLte: Double
        get() = this.averageDbmLteField
    /**
     * Declared nullable by the interface, but the backing field is a non-null Int, so this entity
     * never returns null here.
     */
    override val idRelationLinePlan: Int?
        get() = this.idRelationLinePlanField
    override val isDualSim: Boolean
        get() = this.isDualSimField

    override val csfbTime: Long
        get() = this.csfbTimeField

    override val offhookTime: Long
        get() = this.offhookTimeField

    /**
     * A null column reads as MobilityStatus.UNKNOWN; otherwise the stored value string goes
     * through fromValue.
     */
    override val mobilityStart: MobilityStatus
        get() = this.mobilityStartField?.let { MobilityStatus.fromValue(it) } ?: MobilityStatus.UNKNOWN

    override val mobilityEnd: MobilityStatus
        get() = this.mobilityEndField?.let { MobilityStatus.fromValue(it) } ?: MobilityStatus.UNKNOWN
}
