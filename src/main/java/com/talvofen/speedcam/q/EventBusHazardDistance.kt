/*
 * Event wrapper that carries an updated distance to a hazard.
 */
package com.talvofen.speedcam.q

import com.talvofen.speedcam.common.wear.entities.DistanceToPoi

data class EventBusHazardDistance (val distanceChanged: DistanceToPoi)
