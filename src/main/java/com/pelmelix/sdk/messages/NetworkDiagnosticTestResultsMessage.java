package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * Results of one network diagnostic (speed) test.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class NetworkDiagnosticTestResultsMessage extends Message<NetworkDiagnosticTestResultsMessage, NetworkDiagnosticTestResultsMessage.Builder> {
    public static final ProtoAdapter<NetworkDiagnosticTestResultsMessage> ADAPTER = ProtoAdapter.newMessageAdapter(NetworkDiagnosticTestResultsMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long startTest;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long endTest;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String serverIp;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer connectionType;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer testTrigger;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer testType;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long mnsiId;

    @WireField(tag = 8, adapter = "com.pelmelix.sdk.messages.LatencyTestResultsMessage#ADAPTER")
    public final LatencyTestResultsMessage latency;

    @WireField(tag = 9, adapter = "com.pelmelix.sdk.messages.BandwithTestResultsMessage#ADAPTER")
    public final BandwithTestResultsMessage download;

    @WireField(tag = 10, adapter = "com.pelmelix.sdk.messages.BandwithTestResultsMessage#ADAPTER")
    public final BandwithTestResultsMessage upload;

    public NetworkDiagnosticTestResultsMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.startTest = builder.startTest;
        this.endTest = builder.endTest;
        this.serverIp = builder.serverIp;
        this.connectionType = builder.connectionType;
        this.testTrigger = builder.testTrigger;
        this.testType = builder.testType;
        this.mnsiId = builder.mnsiId;
        this.latency = builder.latency;
        this.download = builder.download;
        this.upload = builder.upload;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.startTest = startTest;
        builder.endTest = endTest;
        builder.serverIp = serverIp;
        builder.connectionType = connectionType;
        builder.testTrigger = testTrigger;
        builder.testType = testType;
        builder.mnsiId = mnsiId;
        builder.latency = latency;
        builder.download = download;
        builder.upload = upload;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NetworkDiagnosticTestResultsMessage, Builder> {
        public Long startTest;
        public Long endTest;
        public String serverIp;
        public Integer connectionType;
        public Integer testTrigger;
        public Integer testType;
        public Long mnsiId;
        public LatencyTestResultsMessage latency;
        public BandwithTestResultsMessage download;
        public BandwithTestResultsMessage upload;

        public Builder() {
        }

        public Builder startTest(Long startTest) {
            this.startTest = startTest;
            return this;
        }

        public Builder endTest(Long endTest) {
            this.endTest = endTest;
            return this;
        }

        public Builder serverIp(String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        public Builder connectionType(Integer connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder testTrigger(Integer testTrigger) {
            this.testTrigger = testTrigger;
            return this;
        }

        public Builder testType(Integer testType) {
            this.testType = testType;
            return this;
        }

        public Builder mnsiId(Long mnsiId) {
            this.mnsiId = mnsiId;
            return this;
        }

        public Builder latency(LatencyTestResultsMessage latency) {
            this.latency = latency;
            return this;
        }

        public Builder download(BandwithTestResultsMessage download) {
            this.download = download;
            return this;
        }

        public Builder upload(BandwithTestResultsMessage upload) {
            this.upload = upload;
            return this;
        }

        @Override
        public NetworkDiagnosticTestResultsMessage build() {
            return new NetworkDiagnosticTestResultsMessage(this, buildUnknownFields());
        }
    }
}
