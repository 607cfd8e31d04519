/*
 * Receives messages from the paired phone over the Wear data layer, picks a handler by message
 * path, decodes the raw payload and re-publishes the result on the default EventBus for watch
 * screens to consume. Hazard, distance, clear-detection and can-be-rated events are posted sticky,
 * so a subscriber that registers later still gets the last value. Speed and radar status events
 * are plain posts and reach only subscribers registered at that moment. Messages with no path, or
 * with a path not matched here, are dropped without any event.
 */
package com.talvofen.speedcam.wear

import android.util.Log

import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import com.talvofen.speedcam.WearMainActivity
import com.talvofen.speedcam.common.wear.WearProtocol
import com.talvofen.speedcam.common.wear.entities.DistanceToPoi
import com.talvofen.speedcam.common.wear.entities.POIDetected
import com.talvofen.speedcam.q.EventBusHazard
import com.talvofen.speedcam.q.EventBusHazardCanBeRated
import com.talvofen.speedcam.q.EventBusHazardDistance
import com.talvofen.speedcam.q.EventBusRadarStatus
import com.talvofen.speedcam.q.EventBusSpeed
import com.talvofen.speedcam.q.EventBusClearDetection

import org.greenrobot.eventbus.EventBus

import java.nio.ByteBuffer

/**
 * Receives all data from companion phone
 */
class DeviceListenerService : WearableListenerService() {

    companion object {
        val TAG = "DeviceListenerService"
    }

    /**
     * Kilometres per mile, used to turn km/h into mph.
     */
    private val MILES_TO_KM_RATIO = 1.609344f

    override fun onMessageReceived(messageEvent: MessageEvent) {
        Log.d(TAG, "onMessageReceived messageEvent $messageEvent")

        // A null path ends handling; unmatched paths fall through the when with no branch taken.
        val path = messageEvent.path ?: return

        when (path) {
            WearProtocol.MESSAGE_LAUNCH_APP_ON_WEAR -> {
                // Open the main activity on the watch
                WearMainActivity.start(this, true)
            }
            WearProtocol.MESSAGE_ON_HAZARD_DETECTED -> {
                val data = messageEvent.data
                handleOnHazard(data)
            }
            WearProtocol.MESSAGE_HAZARD_CLEAR_DETECTION -> {
                handleClearHazardDetection()
            }
            WearProtocol.MESSAGE_ON_HAZARD_DISTANCE_CHANGED -> {
                val data = messageEvent.data
                handleOnHazardDistanceChanged(data)
            }
            WearProtocol.MESSAGE_NEW_SPEED -> {
                val data = messageEvent.data
                handleNewSpeed(data)
            }
            WearProtocol.MESSAGE_HAZARD_CAN_BE_RATED -> {
                val data = messageEvent.data
                handleOnHazardCanBeRated(data)
            }

            WearProtocol.MESSAGE_RADAR_STATUS -> {
                val data = messageEvent.data
                handleRadarRemoteStatus(data)
            }

        }

    }

    /**
     * The payload must be exactly 8 bytes, a float speed in metres per second followed by an int
     * unit flag, or a zero metric speed is posted instead. Always returns null.
     */
    private fun handleNewSpeed(data: ByteArray?): Float? {
        Log.d(TAG, "handleNewSpeed")
        // Expected payload: float speed in m/s followed by int metric flag
        if (data == null || data.size != 8) {
            // Send Speed = 0.0 to clear speed on the screen
            Log.d(TAG, "handleNewSpeed send default speed = 0")
            EventBus.getDefault().post(EventBusSpeed(0.0f, true))
            return null
        }

        // ByteBuffer.wrap reads big-endian by default, so the phone must write both fields in that
        // byte order.
        val buffer = ByteBuffer.wrap(data)

        val speedMs = buffer.float
        val metric = buffer.int
        // Example: 10 m/s times 3.6 gives 36 km/h, and with a flag of 0 it becomes 36 / 1.609344,
        // about 22.37 mph.
        var speed = speedMs * 3.6f
        // Any flag of zero or below means imperial units; a positive flag means metric, matching
        // the isMetric value posted below.
        if (metric <= 0) {
            speed /= MILES_TO_KM_RATIO
        }
        Log.d(TAG, "handleNewSpeed speed $speed metric $metric")
        EventBus.getDefault().post(EventBusSpeed(speed, metric > 0))

        return null
    }

    private fun handleClearHazardDetection() {
        Log.d(TAG, "handleClearHazardDetection")
        // Sticky, so a screen opened after the clear still sees the hazard as cleared.
        EventBus.getDefault().postSticky(EventBusClearDetection())
    }

    private fun handleOnHazard(data: ByteArray) {
        // A null result from deserialization posts nothing, leaving the previous sticky hazard in
        // place.
        val hazard = WearProtocol.Packager.deserializeToObject(bytes = data, clazz = POIDetected::class.java)
        Log.d(TAG, "handleOnHazard hazard $hazard")
        if (hazard != null) {
            // Stamps the time the watch received the hazard, not the time on the phone.
            hazard.dectectionTime = System.currentTimeMillis()
            EventBus.getDefault().postSticky(EventBusHazard(poiDetected = hazard))
        }
    }

    private fun handleOnHazardDistanceChanged(data: ByteArray) {
        val distance = WearProtocol.Packager.deserializeToObject(bytes = data, clazz = DistanceToPoi::class.java)
        Log.d(TAG, "handleOnHazardDistanceChanged hazard $distance")
        if (distance != null) {
            EventBus.getDefault().postSticky(EventBusHazardDistance(distanceChanged = distance))
        }
    }

    private fun handleOnHazardCanBeRated(data: ByteArray?) {
        Log.d(TAG, "handleOnHazardCanBeRated")
        // can rated
        var canRated = false
        // Only a single byte equal to 1 gives true; null, empty, longer payloads or any other byte
        // value give false, and false is still posted.
        if (data != null && data.isNotEmpty() && data.size == 1) {
            val b = data[0].toInt()
            if (b == 1) {
                canRated = true
            }
        }

        Log.d(TAG, "handleOnHazardCanBeRated canRatedInt $canRated")
        EventBus.getDefault().postSticky(EventBusHazardCanBeRated(canRated))

    }

    private fun handleRadarRemoteStatus(data: ByteArray) {
        Log.d(TAG, "handleRadarRemoteStatus")

        var started = false

        // Only a one-byte payload equal to 1 marks the radar started; any other size or value
        // posts started = false.
        if (data.size == 1) {
            Log.d(TAG, "handleRadarRemoteStatus data consistency is OK")
            val b = data[0].toInt()
            if (b == 1) {
                started = true
            }
            Log.d(TAG, "handleRadarRemoteStatus b: $b started $started")
        } else {
            Log.d(TAG, "handleRadarRemoteStatus data consistency is BAD")
        }

        EventBus.getDefault().post(EventBusRadarStatus(started = started))
    }
}
