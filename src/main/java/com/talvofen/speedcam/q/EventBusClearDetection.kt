package com.talvofen.speedcam.q

/**
 * Tells the watch screen that the handheld cleared its hazard detection.
 */
class EventBusClearDetection
