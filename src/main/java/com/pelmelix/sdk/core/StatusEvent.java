/*
 * Pairs a name with a numeric value.
 */
package com.pelmelix.sdk.core;

public class StatusEvent {
    public String name;
    public double value;

    public StatusEvent(String n, double val) {
        name = n;
        value = val;
    }
}
