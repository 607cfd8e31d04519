/*
 * Keeps one random device UUID in private SharedPreferences. It creates and stores a new one on
 * the first read, or when the stored value is missing, not a string or malformed. A reset deletes
 * it so the next read makes a new one, and both public methods are synchronized on the instance.
 */
package com.fendadex.infrastructure.impl

import android.content.Context
import androidx.core.content.edit
import com.fendadex.infrastructure.DeviceUUIDProvider
import java.util.UUID

internal class DefaultDeviceUUIDProvider(context: Context) : DeviceUUIDProvider {
    private val prefs = context.applicationContext.getSharedPreferences("peer_ffi_sdk", Context.MODE_PRIVATE)

    private fun generateAndStoreUUID(): UUID {
        val uuid = UUID.randomUUID()
        prefs.edit {
            putString(KEY_DEVICE_UUID, uuid.toString())
        }

        return uuid
    }

    @Synchronized
    override fun getUUID(): UUID {
        var uuidString: String? = null

        try {
            // A value under this key that is not a string throws ClassCastException, which is
            // treated as absent.
            uuidString = prefs.getString(KEY_DEVICE_UUID, null)
        } catch (_: ClassCastException) {
        }

        if (uuidString != null) {
            return try {
                UUID.fromString(uuidString)
            } catch (invalidUuid: IllegalArgumentException) {
                // Text that is not a valid UUID is overwritten with a fresh one.
                generateAndStoreUUID()
            }
        } else {
            return generateAndStoreUUID()
        }
    }

    @Synchronized
    override fun resetUUID() {
        prefs.edit {
            remove(KEY_DEVICE_UUID)
        }
    }

    companion object {
        /**
         * SharedPreferences key for storing the device UUID
         */
        const val KEY_DEVICE_UUID = "device_uuid"
    }
}
