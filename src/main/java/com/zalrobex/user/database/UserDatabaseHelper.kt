/*
 * Opens the user SQLite database through OrmLite and keeps one shared helper that getOrCreate
 * hands out and close detaches. When the database is first created, onCreate builds the account,
 * token, SIM and user-info tables. On a version change, onUpgrade passes the connection, raw
 * database and both version numbers to DatabaseUpgrader and runs the result. ContextErrorListener
 * only logs migration failures.
 */
package com.zalrobex.user.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.datasource.sqlite.model.UserInfoEntity
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.DatabaseUpgrader
import com.zalrobex.weplansdk.R
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

internal class UserDatabaseHelper private constructor(context: Context) :
    OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.weplan_ormlite_config_auth) {

    companion object {

        private const val DATABASE_NAME = "weplan_user.db"
        /**
         * Raising this number makes the framework call onUpgrade with the stored version as
         * oldVersion, for example 2 going to 3.
         */
        private const val DATABASE_VERSION = 3

        private var instance: UserDatabaseHelper? = null

        /**
         * Returns the cached helper when there is one and builds a new one from the given context
         * otherwise. While the cache is set, the context passed to later calls is ignored.
         */
        fun getOrCreate(context: Context): UserDatabaseHelper {
            val helper = instance ?: UserDatabaseHelper(context)
            instance = helper

            return helper
        }
    }

    private val appContext: Context = context

    init {
        Logger.Log.tag("DATABASE_USER").info("Creating UserDatabaseHelper Instance")
    }

    override fun close() {
        super.close()
        // Detach the shared instance only when it is this helper
        if (instance === this) {
            // Clearing the cache lets the next getOrCreate build a fresh helper instead of handing
            // back this closed one.
            instance = null
        }
    }

    override fun onCreate(db: SQLiteDatabase,
                          connectionSource: ConnectionSource) {

        Logger.Log.tag("DATABASE_USER").info("onCreate")
        // createTableIfNotExists leaves an existing table untouched, so none of these calls drops
        // data or fails on a table that is already there.
        TableUtils.createTableIfNotExists(connectionSource, AccountInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AccessToken::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkSim::class.java)
        TableUtils.createTableIfNotExists(connectionSource, UserInfoEntity::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase,
                           connectionSource: ConnectionSource,
                           oldVersion: Int,
                           newVersion: Int) {

        Logger.Log.tag("DATABASE_USER").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)

        // run is called at once, while the framework is still inside its upgrade callback for this
        // database.
        DatabaseUpgrader
            .upgrade(
                appContext,
                ContextErrorListener(appContext),
                connectionSource,
                db,
                oldVersion,
                newVersion
            ).run()
    }

    /**
     * Reports migration failures by logging the exception and message under the DATABASE_USER tag.
     */
    class ContextErrorListener(context: Context) : DatabaseUpgrader.MigrationErrorListener {
        override fun onError(exception: Exception, message: String) {
            Logger.Log.tag("DATABASE_USER").error(exception, message)
        }

    }
}
