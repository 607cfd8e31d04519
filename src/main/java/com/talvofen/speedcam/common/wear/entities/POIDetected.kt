package com.talvofen.speedcam.common.wear.entities

/**
 * A detected hazard as sent from the handheld to the watch (JSON through
 * WearProtocol.Packager). dectectionTime is not sent: the watch stamps it on receipt.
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
    val distanceToMeters: Float
) {
    @Transient
    var dectectionTime: Long = 0
}
