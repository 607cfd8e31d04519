/*
 * Event payload reporting whether fine location permission was granted.
 */
package com.talvofen.speedcam.eventbus

data class FineLocationGranted(
    val granted: Boolean
)
