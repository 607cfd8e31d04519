/*
 * Gson model of a failed inventory purchase: an error code, HTTP status and message.
 */
package com.talvofen.speedcam.coins.model

import com.google.gson.annotations.SerializedName

data class PurchaseInventoryError(
    @SerializedName("code")
    val code: Int,
    @SerializedName("httpCode")
    val httpCode: Int,
    @SerializedName("message")
    val message: String
)
