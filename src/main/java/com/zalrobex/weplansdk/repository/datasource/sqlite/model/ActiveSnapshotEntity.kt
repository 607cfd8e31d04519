/*
 * Reuses every column and the populate logic of IndoorEntity under the active_snapshot table;
 * populate only narrows the returned type by casting the parent's result.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.IndoorDataSnapshot
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "active_snapshot")
class ActiveSnapshotEntity : IndoorEntity() {

    override fun populate(relationLinePlanId: Int, indoorDataSnapshot: IndoorDataSnapshot): ActiveSnapshotEntity {
        return super.populate(relationLinePlanId, indoorDataSnapshot) as ActiveSnapshotEntity
    }

}
