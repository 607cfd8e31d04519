/*
 * Maps a network-devices snapshot to and from one row of the network_devices table through ORMLite
 * annotations. Invoking an instance with a line-plan id and a NetworkDevicesSnapshot fills the
 * private columns and returns the same instance, while the NetworkDevicesData getters decode those
 * columns on each read. Nested values such as wifi data, location, the device list and settings
 * are stored as JSON text from their own toJson methods and parsed back with the matching fromJson
 * methods.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.ConnectionStatus
import com.zalrobex.weplansdk.GeoLocation
import com.zalrobex.weplansdk.NetworkDevice
import com.zalrobex.weplansdk.NetworkDevicesData
import com.zalrobex.weplansdk.NetworkDevicesSnapshot
import com.zalrobex.weplansdk.NetworkSettings
import com.zalrobex.weplansdk.WifiData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "network_devices")
internal class NetworkDevicesEntity: NetworkDevicesData, (Int, NetworkDevicesSnapshot) -> NetworkDevicesEntity {

    /**
     * A zero id lets the database assign the key on insert; a nonzero one is inserted as given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    var id: Int = 0
        private set
    @DatabaseField(columnName = "id_rlp")
    private var idRelationLinePlanField: Int = 0
    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L
    @DatabaseField(columnName = "ip")
    private var ipField: String? = null
    @DatabaseField(columnName = "devices")
    private var devicesField: String? = null
    @DatabaseField(columnName = "timezone")
    private var timezone: String? = null
    @DatabaseField(columnName = "location")
    private var locationField: String? = null
    @DatabaseField(columnName = "wifi_data")
    private var wifiDataField: String? = null
    @DatabaseField(columnName = "data_sim_connection_status")
    private var dataSimConnectionStatus: String? = null
        @DatabaseField(columnName = "settings")
    private var settingsField: String? = null

    @DatabaseField(columnName = "sdk_version")
    override val sdkVersion = 208
    @DatabaseField(columnName = "sdk_version_name")
    override val sdkVersionName = "1.21.2-pro"

    override fun invoke(idRelationLinePlan: Int, networkDevices: NetworkDevicesSnapshot): NetworkDevicesEntity {

        idRelationLinePlanField = idRelationLinePlan
        // One instant is stored as epoch millis plus the local timezone string, and date rebuilds
        // a WeplanDate from that pair.
        timestamp = networkDevices.date.millis
        timezone = networkDevices.date.toLocalDate().timezone
        ipField = networkDevices.ip
        wifiDataField = networkDevices.wifiData.toJson()
        // Location and settings may be null, which leaves their columns null; wifi data and the
        // device list are always serialized.
        locationField = networkDevices.location?.toJson()
        devicesField = NetworkDevice.toJson(networkDevices.devices)
        settingsField = networkDevices.settings?.toJson()
        dataSimConnectionStatus = networkDevices.simConnectionStatus.value

        return this
    }

    override val date: WeplanDate
        get() = WeplanDate(timestamp, timezone)
    /**
     * Decoded again on every access; when fromJson returns null, WifiData.Empty is used instead.
     */
    override val wifiData: WifiData
        get() = WifiData.fromJson(wifiDataField) ?: WifiData.Empty
    /**
     * A missing ip reads as an empty string, never null.
     */
    override val ip: String
        get() = ipField ?: ""
    override val devices: List<NetworkDevice>
        get() = NetworkDevice.fromJsonList(devicesField)
    override val location: GeoLocation?
        get() = GeoLocation.fromJson(locationField)

    override val idRelationLinePlan: Int
        get() = idRelationLinePlanField

    /**
     * Parsed only when the column holds text, so a null column gives null settings.
     */
    override val settings: NetworkSettings?
        get() = settingsField?.let { NetworkSettings.fromJson(it) }

    override val simConnectionStatus: ConnectionStatus
        get() = dataSimConnectionStatus?.let { ConnectionStatus.fromValue(it) } ?: ConnectionStatus.Unknown
}
