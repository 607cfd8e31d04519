/*
 * Request body naming the InventoryType to buy, sent by constant name.
 */
package com.talvofen.speedcam.coins.model

import com.google.gson.annotations.SerializedName

data class PurchaseInventoryRequest(
    @SerializedName("type")
    val type: InventoryType
)
