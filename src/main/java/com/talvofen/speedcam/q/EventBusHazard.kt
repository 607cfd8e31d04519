package com.talvofen.speedcam.q

import com.talvofen.speedcam.p.a.b.d

/**
 * Carries the detected hazard, stamped with the watch's receive time.
 */
data class EventBusHazard (val poiDetected: d)
