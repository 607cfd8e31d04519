/*
 * Event wrapper that carries a detected hazard for bus subscribers.
 */
package com.talvofen.speedcam.q

import com.talvofen.speedcam.common.wear.entities.POIDetected

data class EventBusHazard (val poiDetected: POIDetected)
