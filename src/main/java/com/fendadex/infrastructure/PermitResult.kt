package com.fendadex.infrastructure

import com.google.gson.annotations.SerializedName

/**
 * Result of a [SemaphoreClient.permit] call
 *
 *  @property[connect] whether the SDK should connect
 *  @property[api] api returned with the permit
 *  @property[node] node returned with the permit
 *  @property[delay] delay returned with the permit, if any
 */
data class PermitResult(
        @SerializedName("connect") val connect: Boolean,
        @SerializedName("api") val api: String,
        @SerializedName("node") val node: String,
        @SerializedName("delay") val delay: Int?
)
