/*
 * Event wrapper that carries whether the radar is started or stopped.
 */
package com.talvofen.speedcam.q

data class EventBusRadarStatus (val started: Boolean)
