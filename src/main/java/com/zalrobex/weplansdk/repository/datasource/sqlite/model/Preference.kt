/*
 * A key/value row of the "preference" table with creation and update times in milliseconds.
 * Calling the instance with a key starts a new entry, and setValue stores the value and refreshes
 * the update time.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "preference")
internal class Preference : (String) -> Preference {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "key")
    private var key: String? = null

    @DatabaseField(columnName = "value")
    private var valueRaw: String? = null

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0

    @DatabaseField(columnName = "updated_at")
    private var updatedAt: Long = 0

    fun getValue(): String? = valueRaw

    fun setValue(value: String) {
        valueRaw = value
        updatedAt = WeplanDateUtils.nowMillis()
    }

    /**
     * createdAt and updatedAt share one reading of the clock, so a new entry has equal timestamps
     * until setValue runs.
     */
    override fun invoke(key: String): Preference {
        this.key = key
        this.createdAt = WeplanDateUtils.nowMillis()
        this.updatedAt = this.createdAt
        return this
    }
}
