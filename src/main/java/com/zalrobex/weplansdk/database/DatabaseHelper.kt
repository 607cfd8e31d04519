/*
 * Opens the SDK's ORMLite-backed SQLite database at schema version 39, with table configuration
 * read from a raw resource, and hands out a single cached helper. Callers get it through
 * getOrCreate, and closing it drops the cached reference so the next call builds a new helper. A
 * database with no schema yet runs onCreate, which builds the entity tables. An older stored
 * version runs onUpgrade, which passes migration to DatabaseUpgrader2 and turns its failures into
 * broadcasts through ErrorBroadcaster.
 */
package com.zalrobex.weplansdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DatabaseUpgrader2
import com.zalrobex.weplansdk.ErrorIntentFactory
import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ActiveSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.GlobalThroughputEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.IndoorEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationCellEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.MobilitySnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.NetworkDevicesEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.PhoneCallEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScreenUsageEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The private constructor forces creation through getOrCreate; the context is kept for onUpgrade,
 * where it builds the error broadcaster.
 */
class DatabaseHelper private constructor(private val context: Context) : OrmLiteSqliteOpenHelper(context, "weplan_sdk.db", null, 39, R.raw.weplan_ormlite_config_sdk) {

    companion object {
        /**
         * Helper shared by every getOrCreate caller; it is null before the first call and again
         * after close runs on that same helper.
         */
        private var instance: DatabaseHelper? = null

        /**
         * Returns the cached helper, or builds one from the given context and caches it; once a
         * helper is cached, later contexts are ignored, so the first caller's context is the one
         * kept.
         */
        fun getOrCreate(context: Context): DatabaseHelper {
            val helper = instance ?: DatabaseHelper(context)
            instance = helper
            return helper
        }
    }

    init {
        Logger.Log.tag("DATABASE").info("Creating UserDatabaseHelper Instance")
    }

    /**
     * Closes the underlying connection first, then clears the cache so a later getOrCreate never
     * returns this closed helper.
     */
    override fun close() {
        super.close()
        // Detach the shared instance only when it is this helper
        if (instance === this) {
            instance = null
        }
    }

    /**
     * Runs when the database file has no schema yet and creates 22 entity tables;
     * createTableIfNotExists skips any table already present instead of throwing, so a partly
     * built file does not make it fail.
     */
    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.Log.tag("DATABASE").info("onCreate")
        TableUtils.createTableIfNotExists(connectionSource, AppCellTraffic::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppThroughput::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppUsage::class.java)
        TableUtils.createTableIfNotExists(connectionSource, BatteryStatus::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Call::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellData::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellIdentityModel::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LogInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Preference::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkConfig::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SsidInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, Ping::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScanWifiSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LocationGroupEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, GlobalThroughputEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, PhoneCallEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, MobilitySnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScreenUsageEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, IndoorEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ActiveSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, NetworkDevicesEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LocationCellEntity::class.java)
    }

    /**
     * Runs when the stored version is below 39; the upgrader receives both version numbers, the
     * raw SQLiteDatabase and the ORMLite connection, and start() is called on it straight away.
     */
    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.Log.tag("DATABASE").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)
        DatabaseUpgrader2.create(context, ErrorBroadcaster(context), connectionSource, db, oldVersion, newVersion).start()
    }

    /**
     * Turns upgrade failures into broadcasts: each onError builds an intent from the exception and
     * message through ErrorIntentFactory and sends it with the helper's context.
     */
    class ErrorBroadcaster(private val context: Context) : DatabaseUpgrader2.UpgradeErrorListener {
        override fun onError(exception: Exception, message: String) {
            context.sendBroadcast(ErrorIntentFactory.create(exception, message))
        }
    }
}
