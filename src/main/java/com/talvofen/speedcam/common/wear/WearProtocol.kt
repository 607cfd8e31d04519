/*
 * Holds the string keys that name wear messages and packs objects as Gson JSON text in UTF-8
 * bytes. A value serialized by serializeObjectToByteArray is read back by deserializeToObject
 * given the same class. Both methods print their input to standard output.
 */
package com.talvofen.speedcam.common.wear

import com.google.gson.GsonBuilder

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

object WearProtocol {

    const val MESSAGE_NEW_SPEED = "message_new_speed"
    const val MESSAGE_ON_HAZARD_DETECTED = "message_on_hazard_detected"
    const val MESSAGE_ON_HAZARD_DISTANCE_CHANGED = "message_on_hazard_distance_changed"
    const val MESSAGE_HAZARD_CAN_BE_RATED = "message_hazard_can_be_rated"
    const val MESSAGE_HAZARD_CLEAR_DETECTION = "message_hazard_clear_detection"
    const val MESSAGE_RATE_POI = "message_rate_poi"
    const val MESSAGE_GET_RADAR_STATUS = "message_get_radar_status"
    const val MESSAGE_RADAR_STATUS = "message_radar_status"

    const val MESSAGE_START_ON_HANDHELD = "message_start_on_handheld"
    const val MESSAGE_STOP_ON_HANDHELD = "message_stop_on_handheld"
    const val MESSAGE_EXIT_APP_ON_HANDHELD = "message_exit_app_on_handheld"
    const val MESSAGE_LAUNCH_APP_ON_WEAR = "message_launch_app_on_wear"
    const val MESSAGE_LAUNCH_APP_ON_HANDHELD = "message_launch_app_on_handheld"

    object Packager {

        fun <T> deserializeToObject(bytes: ByteArray, clazz: Class<T>): T {
            val byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            // The whole wrapped array is decoded as text, so every input byte must belong to UTF-8
            // JSON; byte order plays no part in this decoding.
            val str = String(byteBuffer.array(), Charset.forName("UTF-8"))
            println("deserializeToObject $str")
            return GsonBuilder().create().fromJson(str, clazz)
        }

        fun <T> serializeObjectToByteArray(obj: T): ByteArray? {
            println("serializeObjectToByteArray obj is: $obj")
            // A null object yields null instead of bytes.
            if (obj == null) {
                return null
            }
            val gson = GsonBuilder().create()
            val jsonObj = gson.toJson(obj)
            println("json is: $jsonObj")
            val bytes = jsonObj!!.toByteArray(Charset.forName("UTF-8"))
            // The buffer is exactly the encoded length and is filled with single bytes, so the
            // result holds the plain UTF-8 encoding, e.g. the JSON {"a":1} becomes 7 bytes.
            val byteBuffer = ByteBuffer.allocate(bytes.size).order(ByteOrder.LITTLE_ENDIAN)
            byteBuffer.put(bytes)
            return byteBuffer.array()
        }
    }

}
