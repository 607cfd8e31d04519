/*
 * Event wrapper that carries a display speed and whether it is metric.
 */
package com.talvofen.speedcam.q

data class EventBusSpeed(val speed: Float, val isMetric: Boolean)
