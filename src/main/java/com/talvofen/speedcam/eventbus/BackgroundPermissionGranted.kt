/*
 * Event payload reporting whether background permission was granted.
 */
package com.talvofen.speedcam.eventbus

data class BackgroundPermissionGranted(
    val granted: Boolean
)
