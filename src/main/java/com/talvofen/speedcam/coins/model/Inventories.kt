/*
 * Gson model whose data field holds a possibly null list of Inventory records.
 */
package com.talvofen.speedcam.coins.model

import com.google.gson.annotations.SerializedName

data class Inventories(
    @SerializedName("data")
    val data: List<Inventory>?
)
