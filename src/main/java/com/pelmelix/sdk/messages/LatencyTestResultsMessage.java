package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * Result of a latency test against one server.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class LatencyTestResultsMessage extends Message<LatencyTestResultsMessage, LatencyTestResultsMessage.Builder> {
    public static final ProtoAdapter<LatencyTestResultsMessage> ADAPTER = ProtoAdapter.newMessageAdapter(LatencyTestResultsMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float minimum;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float maximum;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float average;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#FLOAT")
    public final Float deviation;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double jitter;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String serverIP;

    public LatencyTestResultsMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.minimum = builder.minimum;
        this.maximum = builder.maximum;
        this.average = builder.average;
        this.deviation = builder.deviation;
        this.jitter = builder.jitter;
        this.serverIP = builder.serverIP;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.minimum = minimum;
        builder.maximum = maximum;
        builder.average = average;
        builder.deviation = deviation;
        builder.jitter = jitter;
        builder.serverIP = serverIP;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<LatencyTestResultsMessage, Builder> {
        public Float minimum;
        public Float maximum;
        public Float average;
        public Float deviation;
        public Double jitter;
        public String serverIP;

        public Builder() {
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

        public Builder deviation(Float deviation) {
            this.deviation = deviation;
            return this;
        }

        public Builder jitter(Double jitter) {
            this.jitter = jitter;
            return this;
        }

        public Builder serverIP(String serverIP) {
            this.serverIP = serverIP;
            return this;
        }

        @Override
        public LatencyTestResultsMessage build() {
            return new LatencyTestResultsMessage(this, buildUnknownFields());
        }
    }
}
