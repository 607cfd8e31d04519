/*
 * Persists the client id and client secret of the SDK configuration in the "sdk_config" table.
 * invoke copies both from any SdkConfigReadable and returns the same instance.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.SdkConfigReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_config")
internal class SdkConfig: SdkConfigReadable, (SdkConfigReadable) -> SdkConfig {
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "client_id")
    private var clientIdRaw: String? = null

    @DatabaseField(columnName = "client_secret")
    private var clientSecretRaw: String? = null

    /**
     * A missing column reads back as an empty string, so callers never receive null from either
     * property.
     */
    override val clientId: String
        get() = clientIdRaw ?: ""

    override val clientSecret: String
        get() = clientSecretRaw ?: ""

    override fun invoke(sdkConfigReadable: SdkConfigReadable): SdkConfig {
        this.clientIdRaw = sdkConfigReadable.clientId
        this.clientSecretRaw = sdkConfigReadable.clientSecret
        return this
    }

}
