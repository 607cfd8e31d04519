package com.talvofen.speedcam.common.wear.entities

/**
 * The handheld's new distance to the hazard with the given POI id, sent to the watch.
 */
data class DistanceToPoi(
    val id: Long,
    val isOnlinePoi: Boolean,
    val distanceToMeters: Float
)
