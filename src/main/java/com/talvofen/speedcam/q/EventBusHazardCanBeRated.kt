/*
 * Event wrapper that carries whether the current hazard may be rated.
 */
package com.talvofen.speedcam.q

data class EventBusHazardCanBeRated (val canRated: Boolean)
