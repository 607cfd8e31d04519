/*
 * Mutable int wrapper so several holders can share and update one value.
 */
package com.pelmelix.sdk.core;

public class IntHolder {
    public int value;

    public IntHolder(int value)
    {
        this.value = value;
    }
}
