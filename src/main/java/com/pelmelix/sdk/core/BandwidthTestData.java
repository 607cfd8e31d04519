/*
 * Holds one bandwidth test summary (type, algorithm, minimum, maximum, average and data size) and
 * converts it into a BandwithTestResultsMessage through that message's builder.
 */
package com.pelmelix.sdk.core;

import com.pelmelix.sdk.messages.BandwithTestResultsMessage;

/**
 * Every field is public. The empty constructor leaves type at 0 and the boxed fields null.
 */
public class BandwidthTestData {
    public int type;
    public Integer algorithm;
    public Float minimum;
    public Float maximum;
    public Float average;
    public Long dataSize;

    public BandwidthTestData(){}

    public BandwidthTestData(int type, int algorithm, float minimum, float maximum, float average, long dataSize) {
        this.type = type;
        this.algorithm = algorithm;
        this.minimum = minimum;
        this.maximum = maximum;
        this.average = average;
        this.dataSize = dataSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies each field into the builder unchanged, so any boxed field that is still null is
     * handed to the builder as null.
     */
    public BandwithTestResultsMessage toMessage() {
        BandwithTestResultsMessage.Builder messageBuilder = new BandwithTestResultsMessage.Builder();

        messageBuilder.minimum(minimum)
                .maximum(maximum)
                .average(average)
                .type(type)
                .algorithm(algorithm)
                .dataSize(dataSize);

        return messageBuilder.build();
    }

}
