/*
 * Maps one row of the account_info table through ORMLite, read through AccountExtra and
 * AccountCredentials. The two invoke overloads fill it: one stamps only the creation time, and the
 * other sets username, password and creation time together. copyExtraFrom then overlays the
 * account, line-plan and device ids plus the opt-in flag taken from another AccountExtra. Every
 * setter mutates this same object, and the invoke overloads return it, so calls can be chained
 * before saving.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccountCredentials
import com.zalrobex.weplansdk.AccountExtra
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "account_info")
class AccountInfo : AccountExtra, AccountCredentials, Function1<WeplanDate, AccountInfo>, Function3<String, String, WeplanDate, AccountInfo> {

    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_weplan_account")
    private var weplanAccountId: Int = 0

    @DatabaseField(columnName = "id_relation_line_plan")
    private var relationLinePlanId: Int = 0

    @DatabaseField(columnName = "id_relation_weplan_device")
    private var relationWeplanDevice: Int = 0

    @DatabaseField(columnName = "username")
    private var username: String? = null

    @DatabaseField(columnName = "password")
    private var password: String? = null

    @DatabaseField(columnName = "creation_timestamp")
    private var creationTimestamp: Long = 0

    /**
     * Defaults to true, so a row stays opted in until copyExtraFrom copies a false flag from its
     * source.
     */
    @DatabaseField(columnName = "opt_in")
    private var optIn: Boolean = true

    override fun getCreationDate(): WeplanDate {
        return WeplanDate(creationTimestamp)
    }

    override fun getWeplanAccountId(): Int {
        return weplanAccountId
    }

    override fun getRelationLinePlanId(): Int {
        return relationLinePlanId
    }

    override fun getRelationWeplanDevice(): Int {
        return relationWeplanDevice
    }

    override fun getUsername(): String? {
        return username
    }

    override fun getPassword(): String? {
        return password
    }

    override fun isOptIn(): Boolean {
        return optIn
    }

    /**
     * Copies only these four values; id, credentials and creation time keep whatever they held
     * before.
     */
    fun copyExtraFrom(accountExtra: AccountExtra) {
        weplanAccountId = accountExtra.getWeplanAccountId()
        relationLinePlanId = accountExtra.getRelationLinePlanId()
        relationWeplanDevice = accountExtra.getRelationWeplanDevice()
        optIn = accountExtra.isOptIn()
    }

    /**
     * Only the date's millis are stored, and getCreationDate wraps them in a new WeplanDate on
     * each call.
     */
    override fun invoke(date: WeplanDate): AccountInfo {
        creationTimestamp = date.millis
        return this
    }

    override fun invoke(username: String, password: String, creationDate: WeplanDate): AccountInfo {
        this.username = username
        this.password = password
        creationTimestamp = creationDate.millis
        return this
    }

}
