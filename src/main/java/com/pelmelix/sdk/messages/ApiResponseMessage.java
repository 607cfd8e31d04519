package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * The server's answer to every request: whether it succeeded, why not, and settings it pushes back.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class ApiResponseMessage extends Message<ApiResponseMessage, ApiResponseMessage.Builder> {
    public static final ProtoAdapter<ApiResponseMessage> ADAPTER = ProtoAdapter.newMessageAdapter(ApiResponseMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean success;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String details;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long resync_date;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean enable_error_reporting;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer device_id;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer company_id;

    public ApiResponseMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.success = builder.success;
        this.details = builder.details;
        this.resync_date = builder.resync_date;
        this.enable_error_reporting = builder.enable_error_reporting;
        this.device_id = builder.device_id;
        this.company_id = builder.company_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.success = success;
        builder.details = details;
        builder.resync_date = resync_date;
        builder.enable_error_reporting = enable_error_reporting;
        builder.device_id = device_id;
        builder.company_id = company_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ApiResponseMessage, Builder> {
        public Boolean success;
        public String details;
        public Long resync_date;
        public Boolean enable_error_reporting;
        public Integer device_id;
        public Integer company_id;

        public Builder() {
        }

        public Builder success(Boolean success) {
            this.success = success;
            return this;
        }

        public Builder details(String details) {
            this.details = details;
            return this;
        }

        public Builder resync_date(Long resync_date) {
            this.resync_date = resync_date;
            return this;
        }

        public Builder enable_error_reporting(Boolean enable_error_reporting) {
            this.enable_error_reporting = enable_error_reporting;
            return this;
        }

        public Builder device_id(Integer device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder company_id(Integer company_id) {
            this.company_id = company_id;
            return this;
        }

        @Override
        public ApiResponseMessage build() {
            return new ApiResponseMessage(this, buildUnknownFields());
        }
    }
}
