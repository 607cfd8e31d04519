/*
 * Declares an empty abstract class that defines no fields or methods.
 */
package com.talvofen.speedcam.flashlight;

public abstract class FlashLightBase {
}
