/*
 * Stores one account row: the account ids, the opt-in flag, the credentials and the creation time.
 * These are exposed through AccountExtra and AccountCredentials, whose setters are private. Fields
 * change only through the copy methods and the fluent with methods. The two invoke overloads let
 * the instance act as a function of a date, or of a username, password and date. Each one changes
 * and returns the same object.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountCredentials
import com.zalrobex.weplansdk.AccountExtra
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
internal class AccountInfo : AccountExtra, AccountCredentials,
    (WeplanDate) -> AccountInfo,
    (String, String, WeplanDate) -> AccountInfo {

    /**
     * The getter is public while the setter is private. OrmLite writes this id into foreign-key
     * columns that reference an account row, such as the access token's.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0
        private set

    // Account Extra
    @DatabaseField(columnName = "id_weplan_account")
    override var weplanAccountId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_line_plan")
    override var relationLinePlanId: Int = 0
        private set

    @DatabaseField(columnName = "id_relation_weplan_device")
    override var relationWeplanDeviceId: Int = 0
        private set

    /**
     * Defaults to true, so a row created without copyAccountExtra counts as opted in.
     */
    @DatabaseField(columnName = "opt_in")
    override var isOptIn: Boolean = true
        private set

    // Account Credentials
    @DatabaseField(columnName = "username")
    override var username: String? = null
        private set

    @DatabaseField(columnName = "password")
    override var password: String? = null
        private set

    // Creation Timestamp
    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    /**
     * Derived on each read from the millisecond column, and it stays 0 until withCreationDate or
     * withCredentials sets it.
     */
    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    fun withCreationDate(date: WeplanDate) =
        apply {
            creationTimestamp = date.millis
        }

    fun withCredentials(username: String, password: String, creationDate: WeplanDate) =
        apply {
            this.username = username
            this.password = password
            creationTimestamp = creationDate.millis
        }

    /**
     * Overwrites all four extra fields and leaves the credentials and creation time as they were.
     */
    internal fun copyAccountExtra(accountExtra: AccountExtra) {
        this.weplanAccountId = accountExtra.weplanAccountId
        this.relationLinePlanId = accountExtra.relationLinePlanId
        this.relationWeplanDeviceId = accountExtra.relationWeplanDeviceId
        this.isOptIn = accountExtra.isOptIn
    }

    /**
     * Replaces only the username and password, without touching creationTimestamp as
     * withCredentials does.
     */
    internal fun copyAccountInfo(accountInfo: AccountCredentials) {
        this.username = accountInfo.username
        this.password = accountInfo.password
    }

    override fun invoke(date: WeplanDate): AccountInfo {
        return withCreationDate(date)
    }

    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo {
        return withCredentials(username, password, creationDate)
    }

}
