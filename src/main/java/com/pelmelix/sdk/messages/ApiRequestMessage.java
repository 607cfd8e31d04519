package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * Every request to the SDK's server: who sends it (SDK version, company, API key, device, permissions) and its content.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class ApiRequestMessage extends Message<ApiRequestMessage, ApiRequestMessage.Builder> {
    public static final ProtoAdapter<ApiRequestMessage> ADAPTER = ProtoAdapter.newMessageAdapter(ApiRequestMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String version;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer company_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String api_key;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer version_code;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer android_version;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer permission_location;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer permission_read_phone_state;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer device_id;

    @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean persistent_mode;

    @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long message_create_time;

    @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String device_guid;

    @WireField(tag = 12, adapter = "com.pelmelix.sdk.messages.AppErrorReportMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<AppErrorReportMessage> error_reports;

    @WireField(tag = 13, adapter = "com.pelmelix.sdk.messages.MonitoringStatsMessage#ADAPTER")
    public final MonitoringStatsMessage monitoring_stats;

    @WireField(tag = 14, adapter = "com.pelmelix.sdk.messages.NetworkInfoMessage#ADAPTER")
    public final NetworkInfoMessage network_info;

    public ApiRequestMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.version = builder.version;
        this.company_id = builder.company_id;
        this.api_key = builder.api_key;
        this.version_code = builder.version_code;
        this.android_version = builder.android_version;
        this.permission_location = builder.permission_location;
        this.permission_read_phone_state = builder.permission_read_phone_state;
        this.device_id = builder.device_id;
        this.persistent_mode = builder.persistent_mode;
        this.message_create_time = builder.message_create_time;
        this.device_guid = builder.device_guid;
        this.error_reports = Internal.immutableCopyOf("error_reports", builder.error_reports);
        this.monitoring_stats = builder.monitoring_stats;
        this.network_info = builder.network_info;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.version = version;
        builder.company_id = company_id;
        builder.api_key = api_key;
        builder.version_code = version_code;
        builder.android_version = android_version;
        builder.permission_location = permission_location;
        builder.permission_read_phone_state = permission_read_phone_state;
        builder.device_id = device_id;
        builder.persistent_mode = persistent_mode;
        builder.message_create_time = message_create_time;
        builder.device_guid = device_guid;
        builder.error_reports = Internal.copyOf(error_reports);
        builder.monitoring_stats = monitoring_stats;
        builder.network_info = network_info;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ApiRequestMessage, Builder> {
        public String version;
        public Integer company_id;
        public String api_key;
        public Integer version_code;
        public Integer android_version;
        public Integer permission_location;
        public Integer permission_read_phone_state;
        public Integer device_id;
        public Boolean persistent_mode;
        public Long message_create_time;
        public String device_guid;
        public List<AppErrorReportMessage> error_reports = Internal.newMutableList();
        public MonitoringStatsMessage monitoring_stats;
        public NetworkInfoMessage network_info;

        public Builder() {
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder company_id(Integer company_id) {
            this.company_id = company_id;
            return this;
        }

        public Builder api_key(String api_key) {
            this.api_key = api_key;
            return this;
        }

        public Builder version_code(Integer version_code) {
            this.version_code = version_code;
            return this;
        }

        public Builder android_version(Integer android_version) {
            this.android_version = android_version;
            return this;
        }

        public Builder permission_location(Integer permission_location) {
            this.permission_location = permission_location;
            return this;
        }

        public Builder permission_read_phone_state(Integer permission_read_phone_state) {
            this.permission_read_phone_state = permission_read_phone_state;
            return this;
        }

        public Builder device_id(Integer device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder persistent_mode(Boolean persistent_mode) {
            this.persistent_mode = persistent_mode;
            return this;
        }

        public Builder message_create_time(Long message_create_time) {
            this.message_create_time = message_create_time;
            return this;
        }

        public Builder device_guid(String device_guid) {
            this.device_guid = device_guid;
            return this;
        }

        public Builder error_reports(List<AppErrorReportMessage> error_reports) {
            Internal.checkElementsNotNull(error_reports);
            this.error_reports = error_reports;
            return this;
        }

        public Builder monitoring_stats(MonitoringStatsMessage monitoring_stats) {
            this.monitoring_stats = monitoring_stats;
            return this;
        }

        public Builder network_info(NetworkInfoMessage network_info) {
            this.network_info = network_info;
            return this;
        }

        @Override
        public ApiRequestMessage build() {
            return new ApiRequestMessage(this, buildUnknownFields());
        }
    }
}
