package com.talvofen.speedcam

import android.content.Context
import android.util.Log
import com.google.android.gms.wearable.Wearable
import com.talvofen.speedcam.common.wear.WearProtocol
import com.talvofen.speedcam.common.wear.entities.POIDetected

/**
 * The watch's remote control of the radar on the paired handheld: each command is a message of
 * WearProtocol sent over the Wearable data layer to every connected nearby node.
 */
object RadarRemote {
    private const val TAG = "RadarRemote"

    /** What MESSAGE_RATE_POI carries: the POI, where it comes from, and +1 or -1. */
    private data class PoiRate(val id: Long, val isOnlinePoi: Boolean, val rate: Int)

    fun launchApp(context: Context) = send(context, WearProtocol.MESSAGE_LAUNCH_APP_ON_HANDHELD)

    fun startRadar(context: Context) = send(context, WearProtocol.MESSAGE_START_ON_HANDHELD)

    fun stopRadar(context: Context) = send(context, WearProtocol.MESSAGE_STOP_ON_HANDHELD)

    fun exitRemoteApp(context: Context) = send(context, WearProtocol.MESSAGE_EXIT_APP_ON_HANDHELD)

    fun clearHazardDetection(context: Context) = send(context, WearProtocol.MESSAGE_HAZARD_CLEAR_DETECTION)

    fun requestRadarStatus(context: Context) = send(context, WearProtocol.MESSAGE_GET_RADAR_STATUS)

    fun ratePOI(context: Context, rate: Int, poi: POIDetected) = send(
        context,
        WearProtocol.MESSAGE_RATE_POI,
        WearProtocol.Packager.serializeObjectToByteArray(PoiRate(poi.mId, poi.isOnlinePoi, rate))
    )

    private fun send(context: Context, path: String, data: ByteArray? = null) {
        Log.d(TAG, "send $path")
        Wearable.getNodeClient(context).connectedNodes.addOnSuccessListener { nodes ->
            nodes.filter { it.isNearby }.forEach { node ->
                Wearable.getMessageClient(context).sendMessage(node.id, path, data)
            }
        }
    }
}
