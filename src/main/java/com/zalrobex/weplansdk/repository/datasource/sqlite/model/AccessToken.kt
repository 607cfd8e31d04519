/*
 * Maps one row of the access_token table through ORMLite and exposes it read-only via
 * AccessTokenData; the only setter is invoke, which links the token to its AccountInfo row and
 * returns the same object so the call can be chained.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AccessTokenData
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
class AccessToken : AccessTokenData, Function1<AccountInfo, AccessToken> {

    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private var id: Int = 0

    /**
     * Stored as a foreign key, so only the account's id goes into id_account_info; the column is
     * not nullable, so invoke must run before the row is inserted.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = "id_account_info")
    private var accountInfo: AccountInfo? = null

    @DatabaseField(columnName = "token")
    private var token: String? = null

    @DatabaseField(columnName = "refresh_token")
    private var refreshToken: String? = null

    @DatabaseField(columnName = "expire_time")
    private var expireTimeInMillis: Long = 0

    @DatabaseField(columnName = "type")
    private var type: String? = null

    override fun getExpireTime(): WeplanDate {
        return WeplanDate(expireTimeInMillis)
    }

    override fun getRefreshToken(): String? {
        return refreshToken
    }

    override fun getToken(): String? {
        return token
    }

    override fun getType(): String? {
        return type
    }

    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this.accountInfo = accountInfo
        return this
    }

}
