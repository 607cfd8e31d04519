/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.talvofen.speedcam;

public abstract class SpeedCamPoiMarker {}
