/*
 * Keeps one cell identity as a row of the ORMLite "cell_identity" table. fromCellIdentity stores
 * the identity serialized with its cell type int and the current time and returns the same
 * instance; invoking the object decodes the identity back using that stored type.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.CellId
import com.zalrobex.weplansdk.CellSerializer
import com.zalrobex.weplansdk.CellType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_identity")
class CellIdentityModel : () -> CellId {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "timestamp")
    private var timestamp: Long = 0L

    @DatabaseField(columnName = "type")
    private var cellType: Int = 0

    @DatabaseField(columnName = "identity")
    private var cellIdentity: String? = null


    fun fromCellIdentity(cellIdentity: CellId): CellIdentityModel {
        with(cellIdentity.getCellType()) {
            this@CellIdentityModel.cellType = getValue()
            this@CellIdentityModel.cellIdentity = CellSerializer.serializeIdentity(this, cellIdentity)
        }

        // Records the moment of storing, not any time carried by the identity itself.
        this.timestamp = WeplanDateUtils.nowMillis()
        return this
    }

    /**
     * Only millis are stored, so the date is built without a timezone.
     */
    fun getDate(): WeplanDate = WeplanDate(timestamp)
    override fun invoke(): CellId = CellSerializer.deserializeIdentity(CellType.get(cellType), cellIdentity)
}
