/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.talvofen.speedcam.util;

public abstract class UtilityBase {
}
