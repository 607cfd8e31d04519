/*
 * Holds one restriction rule that Gson fills from the JSON keys strategy, route and redirect_type.
 */
package com.talvofen.speedcam.config

import com.google.gson.annotations.SerializedName

data class AppUsageRestriction(
    @SerializedName("strategy") val strategy: RestrictionStrategy,
    @SerializedName("route") val route: String,
    @SerializedName("redirect_type") val type: RedirectType
)
