package com.talvofen.speedcam.common.wear.entities

/**
 * The current distance to the detected hazard with the given POI id.
 */
data class DistanceToPoi(
    val id: Long,
    val isOnlinePoi: Boolean,
    val distanceToMeters: Float
)
