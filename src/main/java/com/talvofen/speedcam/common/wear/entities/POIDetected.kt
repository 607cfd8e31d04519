package com.talvofen.speedcam.common.wear.entities

/**
 * The detected hazard as sent to the watch (JSON through WearProtocol.Packager); the watch stamps
 * dectectionTime with its own clock on receipt.
 */
data class POIDetected(
    val mId: Long,
    val mLat: Double,
    val mLon: Double,
    val mType: Int,
    val mSpeedLimit: Int,
    val mDirType: Int,
    val mDirection: Int,
    val updateDateTime: Long,
    val rating: Int,
    val isOnlinePoi: Boolean,
    val distanceToMeters: Float,
    var dectectionTime: Long = 0L
)
