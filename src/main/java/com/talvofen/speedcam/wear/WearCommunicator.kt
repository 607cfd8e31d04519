/*
 * Sends phone-side events (an app launch request, hazard detection and clearing, rating
 * availability, distance updates, radar status and speed) to nearby connected Wear OS nodes
 * through the Wearable MessageClient. Each send method passes a lambda to
 * performFunForFirstConnectedNode, which checks two settings flags, queries the NodeClient for
 * connected nodes on a new thread, and runs the lambda with the id of every nearby node. One
 * MessageClient is cached in the object and shared by all sends. Payloads are null, a single flag
 * byte, a serialized protocol object, or a fixed eight-byte buffer.
 */
package com.talvofen.speedcam.wear

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import com.talvofen.speedcam.common.wear.WearProtocol
import com.talvofen.speedcam.common.wear.entities.DistanceToPoi
import com.talvofen.speedcam.common.wear.entities.POIDetected
import com.talvofen.speedcam.entity.Hazard
import com.talvofen.speedcam.entity.SpeedUnit
import com.talvofen.speedcam.service.SpeedCamDetectorService
import com.talvofen.speedcam.util.GAUtils
import com.talvofen.speedcam.util.SharedPreferences
import java.nio.ByteBuffer
import kotlin.concurrent.thread

object WearCommunicator {
    val TAG: String = "WearCommunicator"

    /**
     * Stays null until the first getMessageClient call, then holds the client built from that
     * call's context.
     */
    private var messageClient: MessageClient? = null

    // lazily creates and caches the message client
    internal fun getMessageClient(ctx: Context): MessageClient {
        // Later calls reuse the cached client whatever context they pass.
        if (messageClient == null) {
            Log.d(TAG, "getMessageClient creating new one...")
            messageClient = Wearable.getMessageClient(ctx)
        }
        return messageClient!!
    }

    internal fun performFunForFirstConnectedNode(context: Context, logicFun: (String) -> Unit) {

        // Returning before the thread starts means no node query and no message when either
        // setting is off.
        if (!isWearSupportingEnabledInSettings(context)) {
            Log.d(TAG, "isWearSupportingEnabledInSettings option is not enabled on settings page. Exit")
            return
        }

        Log.d(TAG, "performFunForFirstConnectedNode")
        // The thread only starts the asynchronous node query, and the lambda runs later from the
        // success listener.
        thread {
            Log.d(TAG, "performFunForFirstConnectedNode thread")

            // The lambda runs once per nearby node and not at all when none is nearby; with no
            // failure listener, a failed query sends nothing.
            Wearable.getNodeClient(context).connectedNodes.addOnSuccessListener { nodes ->
                nodes.filter { it.isNearby }.forEach { logicFun(it.id) }
            }
        }
    }

    /**
     * Unlike the send path, this skips the settings check, and the callback may receive an empty
     * list; it is called only when the query succeeds.
     */
    fun isWatchPaired(context: Context, callback: OnConnectedWatchesCallback) {
        Wearable.getNodeClient(context).connectedNodes.addOnSuccessListener { nodes ->
            callback.onConnectedWatches(nodes.filter { it.isNearby })
        }
    }

    fun isWearSupportingEnabledInSettings(context: Context): Boolean {
        // Wear messages are sent only when both preference flags are true.
        return SharedPreferences.isSupportWear(context) && SharedPreferences.isAllowToSupportWear(context)
    }

    interface OnConnectedWatchesCallback {
        fun onConnectedWatches(nodes: List<Node>)
    }

    fun launchWearApp(context: Context) {
        Log.d(TAG, "launchWearApp")
        performFunForFirstConnectedNode(context) { nodeId ->
            getMessageClient(context)
                .sendMessage(nodeId, WearProtocol.MESSAGE_LAUNCH_APP_ON_WEAR, null)
        }
    }

    fun sendClearHazardDetection(context: Context) {
        performFunForFirstConnectedNode(context) { nodeId ->
            getMessageClient(context)
                .sendMessage(nodeId, WearProtocol.MESSAGE_HAZARD_CLEAR_DETECTION, null)
        }
    }

    fun sendHazardCanBeRated(context: Context) {
        performFunForFirstConnectedNode(context) { nodeId ->

            //track this event
            GAUtils.sendEvent(
                context,
                "wear_category",
                GAUtils.EventAction.WEAR_POI_DETECTED_CAN_BE_RATED
            )

            //always send true for rate
            val bArray = byteArrayOf(1)
            // The payload is always the single byte 1.
            getMessageClient(context)
                .sendMessage(nodeId, WearProtocol.MESSAGE_HAZARD_CAN_BE_RATED, bArray)
        }
    }

    fun sendOnHazardDetected(context: Context, hazard: Hazard) {
        performFunForFirstConnectedNode(context) { nodeId ->

            //track this event
            GAUtils.sendEvent(
                context,
                "wear_category",
                GAUtils.EventAction.WEAR_POI_DETECTED
            )

            // The detected-hazard payload merges the POI's stored fields with the hazard's online
            // flag and its current distance in meters.
            val poi = hazard.poi

            val poiDetected = POIDetected(
                poi.mId,
                poi.mLat,
                poi.mLon,
                poi.mType,
                poi.mSpeedLimit,
                poi.mDirType,
                poi.mDirection,
                poi.updateDateTime,
                poi.rating,
                hazard.isOnlinePoi,
                hazard.distanceToMeters
            )
            getMessageClient(context)
                .sendMessage(
                    nodeId,
                    WearProtocol.MESSAGE_ON_HAZARD_DETECTED,
                    WearProtocol.Packager.serializeObjectToByteArray(poiDetected)
                )
        }
    }

    fun sendOnHazardDistanceChanged(context: Context, distanceToPoi: DistanceToPoi) {
        performFunForFirstConnectedNode(context) { nodeId ->
            getMessageClient(context)
                .sendMessage(
                    nodeId,
                    WearProtocol.MESSAGE_ON_HAZARD_DISTANCE_CHANGED,
                    WearProtocol.Packager.serializeObjectToByteArray(distanceToPoi)
                )
        }
    }

    fun sendRadarStatusToWear(context: Context, started: Boolean) {
        Log.d(TAG, "sendRadarStatusToWear started $started")
        performFunForFirstConnectedNode(context) { nodeId ->
            val bArray = if (started) byteArrayOf(1) else byteArrayOf(0)
            // One byte is sent: 1 when the radar is started, 0 when it is stopped.
            getMessageClient(context).sendMessage(nodeId, WearProtocol.MESSAGE_RADAR_STATUS, bArray)
        }
    }

    fun sendRadarStatusToWearAsync(context: Context) {
        Log.d(TAG, "sendRadarStatusToWearAsync")

        // Binds to the detector service only to read whether the radar is running, then sends that
        // status.
        val serviceConnector: ServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                Log.d(TAG, "sendRadarStatusToWearAsync onServiceConnected")
                // If the binder is some other type, nothing is sent and the connection stays
                // bound.
                if (service is SpeedCamDetectorService.MyBinder) {
                    // Reading the flag here fixes the value before the asynchronous send, so a
                    // later unbind does not affect it.
                    val radarStarted: Boolean = service.isRadarStarted
                    performFunForFirstConnectedNode(context) { nodeId ->
                        val bArray = if (radarStarted) byteArrayOf(1) else byteArrayOf(0)
                        getMessageClient(context).sendMessage(
                            nodeId,
                            WearProtocol.MESSAGE_RADAR_STATUS,
                            bArray
                        )
                    }
                    //the service is no longer needed after reading the status
                    context.unbindService(this)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                Log.d(TAG, "sendRadarStatusToWearAsync onServiceDisconnected")
            }
        }

        // BIND_AUTO_CREATE creates the service if it is not running, so a status can still be read
        // and sent.
        context.bindService(
            SpeedCamDetectorService.makeIntent(context),
            serviceConnector,
            Context.BIND_AUTO_CREATE
        )
    }

    fun sendSpeedToWear(context: Context, speed: Float, speedUnit: SpeedUnit) {
        Log.d(TAG, "sendSpeedToWear speedUnit $speedUnit")
        performFunForFirstConnectedNode(context) { nodeId ->
            Log.d(TAG, "sendMessage with speed $speed")
            // Eight bytes hold a 4-byte float followed by a 4-byte int in ByteBuffer's default
            // big-endian order; for example, 50.0 in METRIC gives the float bytes of 50.0 followed
            // by 0,0,0,1.
            val buffer: ByteBuffer = ByteBuffer.allocate(8)
            buffer.putFloat(speed)
            // Any unit other than METRIC is encoded as 0.
            val speedUnitInt = if (speedUnit == SpeedUnit.METRIC) 1 else 0
            buffer.putInt(speedUnitInt)

            getMessageClient(context)
                .sendMessage(nodeId, WearProtocol.MESSAGE_NEW_SPEED, buffer.array())
        }
    }
}
