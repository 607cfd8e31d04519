/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.talvofen.speedcam.view;

public abstract class ViewBase {
}
