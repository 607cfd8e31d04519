package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * Result of a download or upload bandwidth test.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class BandwithTestResultsMessage extends Message<BandwithTestResultsMessage, BandwithTestResultsMessage.Builder> {
    public static final ProtoAdapter<BandwithTestResultsMessage> ADAPTER = ProtoAdapter.newMessageAdapter(BandwithTestResultsMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer type;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer algorithm;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float minimum;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float maximum;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float average;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long dataSize;

    public BandwithTestResultsMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = builder.type;
        this.algorithm = builder.algorithm;
        this.minimum = builder.minimum;
        this.maximum = builder.maximum;
        this.average = builder.average;
        this.dataSize = builder.dataSize;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.algorithm = algorithm;
        builder.minimum = minimum;
        builder.maximum = maximum;
        builder.average = average;
        builder.dataSize = dataSize;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BandwithTestResultsMessage, Builder> {
        public Integer type;
        public Integer algorithm;
        public Float minimum;
        public Float maximum;
        public Float average;
        public Long dataSize;

        public Builder() {
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder algorithm(Integer algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder minimum(Float minimum) {
            this.minimum = minimum;
            return this;
        }

        public Builder maximum(Float maximum) {
            this.maximum = maximum;
            return this;
        }

        public Builder average(Float average) {
            this.average = average;
            return this;
        }

        public Builder dataSize(Long dataSize) {
            this.dataSize = dataSize;
            return this;
        }

        @Override
        public BandwithTestResultsMessage build() {
            return new BandwithTestResultsMessage(this, buildUnknownFields());
        }
    }
}
