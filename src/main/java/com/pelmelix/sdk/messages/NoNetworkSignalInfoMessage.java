package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * One sample taken while a SIM had no service (a row of no_signal_tbl, same field names).
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class NoNetworkSignalInfoMessage extends Message<NoNetworkSignalInfoMessage, NoNetworkSignalInfoMessage.Builder> {
    public static final ProtoAdapter<NoNetworkSignalInfoMessage> ADAPTER = ProtoAdapter.newMessageAdapter(NoNetworkSignalInfoMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long timeStamp;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String timeZone;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer timeZoneOffset;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String phoneType;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long locationTimeStamp;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String locationProvider;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double latitude;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double longitude;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double accuracy;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String simOperatorName;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer simMcc;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer simMnc;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer simslot;

    public NoNetworkSignalInfoMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.timeStamp = builder.timeStamp;
        this.timeZone = builder.timeZone;
        this.timeZoneOffset = builder.timeZoneOffset;
        this.phoneType = builder.phoneType;
        this.locationTimeStamp = builder.locationTimeStamp;
        this.locationProvider = builder.locationProvider;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.simOperatorName = builder.simOperatorName;
        this.simMcc = builder.simMcc;
        this.simMnc = builder.simMnc;
        this.simslot = builder.simslot;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.timeStamp = timeStamp;
        builder.timeZone = timeZone;
        builder.timeZoneOffset = timeZoneOffset;
        builder.phoneType = phoneType;
        builder.locationTimeStamp = locationTimeStamp;
        builder.locationProvider = locationProvider;
        builder.latitude = latitude;
        builder.longitude = longitude;
        builder.accuracy = accuracy;
        builder.simOperatorName = simOperatorName;
        builder.simMcc = simMcc;
        builder.simMnc = simMnc;
        builder.simslot = simslot;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NoNetworkSignalInfoMessage, Builder> {
        public Long timeStamp;
        public String timeZone;
        public Integer timeZoneOffset;
        public String phoneType;
        public Long locationTimeStamp;
        public String locationProvider;
        public Double latitude;
        public Double longitude;
        public Double accuracy;
        public String simOperatorName;
        public Integer simMcc;
        public Integer simMnc;
        public Integer simslot;

        public Builder() {
        }

        public Builder timeStamp(Long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder timeZone(String timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder timeZoneOffset(Integer timeZoneOffset) {
            this.timeZoneOffset = timeZoneOffset;
            return this;
        }

        public Builder phoneType(String phoneType) {
            this.phoneType = phoneType;
            return this;
        }

        public Builder locationTimeStamp(Long locationTimeStamp) {
            this.locationTimeStamp = locationTimeStamp;
            return this;
        }

        public Builder locationProvider(String locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder simOperatorName(String simOperatorName) {
            this.simOperatorName = simOperatorName;
            return this;
        }

        public Builder simMcc(Integer simMcc) {
            this.simMcc = simMcc;
            return this;
        }

        public Builder simMnc(Integer simMnc) {
            this.simMnc = simMnc;
            return this;
        }

        public Builder simslot(Integer simslot) {
            this.simslot = simslot;
            return this;
        }

        @Override
        public NoNetworkSignalInfoMessage build() {
            return new NoNetworkSignalInfoMessage(this, buildUnknownFields());
        }
    }
}
