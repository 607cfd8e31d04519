/*
 * TestEvent that carries optional minimum and maximum values; either bound may be null.
 */
package com.pelmelix.sdk.core;

public class SampleEvent extends TestEvent {

    public SampleEvent(long id, Float minValue, Float maxValue) {
        super(id);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Float minValue;
    public Float maxValue;
}
