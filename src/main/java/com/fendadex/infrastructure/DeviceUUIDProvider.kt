package com.fendadex.infrastructure

import java.util.UUID

/**
 * Gives the device's stable UUID, sent as peer_device_uuid with each permit request.
 */
interface DeviceUUIDProvider {
    fun getUUID(): UUID
    fun resetUUID()
}
