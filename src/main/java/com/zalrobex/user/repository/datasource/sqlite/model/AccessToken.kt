/*
 * Maps a stored access-token row onto AccessTokenData and ties it to one account row through a
 * required foreign key. copyFrom fills the token fields from any AccessTokenData. Calling the
 * object as a function with an AccountInfo attaches that account and returns the same instance.
 * Both steps are needed before a save can meet the non-null foreign key.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccessTokenData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
internal class AccessToken : AccessTokenData,
    (AccountInfo) -> AccessToken {

    /**
     * Left at 0, the id is generated on insert; allowGeneratedIdInsert also lets a preset id be
     * written.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "id_account_info", foreign = true, canBeNull = false)
    private var accountInfo: AccountInfo? = null

    fun withAccountInfo(accountInfo: AccountInfo) = apply {
        this.accountInfo = accountInfo
    }

    @DatabaseField(columnName = "token")
    override var token: String? = null
        private set

    @DatabaseField(columnName = "refresh_token")
    override var refreshToken: String? = null
        private set

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0

    @DatabaseField(columnName = "type")
    override var type: String? = null
        private set

    /**
     * Rebuilt from the stored milliseconds on every read, so a row that was never filled reads as
     * WeplanDate(0).
     */
    override val expireDate: WeplanDate
        get() = WeplanDate(expireTimeInMillis)

    internal fun copyFrom(accessToken: AccessTokenData) {
        token = accessToken.token
        refreshToken = accessToken.refreshToken
        expireTimeInMillis = accessToken.expireDate.millis
        type = accessToken.type
    }

    override fun invoke(accountInfo: AccountInfo): AccessToken {
        return withAccountInfo(accountInfo)
    }
}
