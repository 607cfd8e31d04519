package com.talvofen.speedcam.q

import com.talvofen.speedcam.p.a.b.b

/**
 * Carries a distance update, posted only when deserialization returned non-null.
 */
data class EventBusHazardDistance (val distanceChanged: b)
