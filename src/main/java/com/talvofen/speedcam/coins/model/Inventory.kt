/*
 * One inventory record as read by Gson: owner id, InventoryType, optional start and end values and
 * an active flag.
 */
package com.talvofen.speedcam.coins.model

import com.google.gson.annotations.SerializedName

data class Inventory(
    @SerializedName("id")
    val inventoryId: String,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("type")
    val type: InventoryType,
    @SerializedName("start_date")
    val startDate: Long?,
    @SerializedName("end_date")
    val endDate: Long?,
    @SerializedName("active")
    val active: Boolean
)
