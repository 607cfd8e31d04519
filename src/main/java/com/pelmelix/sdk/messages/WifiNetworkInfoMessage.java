package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * One sample of the connected wifi network.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class WifiNetworkInfoMessage extends Message<WifiNetworkInfoMessage, WifiNetworkInfoMessage.Builder> {
    public static final ProtoAdapter<WifiNetworkInfoMessage> ADAPTER = ProtoAdapter.newMessageAdapter(WifiNetworkInfoMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long time_stamp;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String ssid;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String ip_address;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer connection_speed;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer wifi_signal_strength;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer connected_wifi_band_frequency;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long locationTimeStamp;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String locationProvider;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double latitude;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double longitude;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#DOUBLE")
    public final Double accuracy;

    @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long dataRx;

    @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long dataTx;

    public WifiNetworkInfoMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.time_stamp = builder.time_stamp;
        this.ssid = builder.ssid;
        this.ip_address = builder.ip_address;
        this.connection_speed = builder.connection_speed;
        this.wifi_signal_strength = builder.wifi_signal_strength;
        this.connected_wifi_band_frequency = builder.connected_wifi_band_frequency;
        this.locationTimeStamp = builder.locationTimeStamp;
        this.locationProvider = builder.locationProvider;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.accuracy = builder.accuracy;
        this.dataRx = builder.dataRx;
        this.dataTx = builder.dataTx;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.time_stamp = time_stamp;
        builder.ssid = ssid;
        builder.ip_address = ip_address;
        builder.connection_speed = connection_speed;
        builder.wifi_signal_strength = wifi_signal_strength;
        builder.connected_wifi_band_frequency = connected_wifi_band_frequency;
        builder.locationTimeStamp = locationTimeStamp;
        builder.locationProvider = locationProvider;
        builder.latitude = latitude;
        builder.longitude = longitude;
        builder.accuracy = accuracy;
        builder.dataRx = dataRx;
        builder.dataTx = dataTx;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<WifiNetworkInfoMessage, Builder> {
        public Long time_stamp;
        public String ssid;
        public String ip_address;
        public Integer connection_speed;
        public Integer wifi_signal_strength;
        public Integer connected_wifi_band_frequency;
        public Long locationTimeStamp;
        public String locationProvider;
        public Double latitude;
        public Double longitude;
        public Double accuracy;
        public Long dataRx;
        public Long dataTx;

        public Builder() {
        }

        public Builder time_stamp(Long time_stamp) {
            this.time_stamp = time_stamp;
            return this;
        }

        public Builder ssid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder ip_address(String ip_address) {
            this.ip_address = ip_address;
            return this;
        }

        public Builder connection_speed(Integer connection_speed) {
            this.connection_speed = connection_speed;
            return this;
        }

        public Builder wifi_signal_strength(Integer wifi_signal_strength) {
            this.wifi_signal_strength = wifi_signal_strength;
            return this;
        }

        public Builder connected_wifi_band_frequency(Integer connected_wifi_band_frequency) {
            this.connected_wifi_band_frequency = connected_wifi_band_frequency;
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

        public Builder dataRx(Long dataRx) {
            this.dataRx = dataRx;
            return this;
        }

        public Builder dataTx(Long dataTx) {
            this.dataTx = dataTx;
            return this;
        }

        @Override
        public WifiNetworkInfoMessage build() {
            return new WifiNetworkInfoMessage(this, buildUnknownFields());
        }
    }
}
