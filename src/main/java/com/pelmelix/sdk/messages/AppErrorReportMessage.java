package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * One error report: when, and the stack trace text.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class AppErrorReportMessage extends Message<AppErrorReportMessage, AppErrorReportMessage.Builder> {
    public static final ProtoAdapter<AppErrorReportMessage> ADAPTER = ProtoAdapter.newMessageAdapter(AppErrorReportMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long date;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String stack_trace;

    public AppErrorReportMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.date = builder.date;
        this.stack_trace = builder.stack_trace;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.date = date;
        builder.stack_trace = stack_trace;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<AppErrorReportMessage, Builder> {
        public Long date;
        public String stack_trace;

        public Builder() {
        }

        public Builder date(Long date) {
            this.date = date;
            return this;
        }

        public Builder stack_trace(String stack_trace) {
            this.stack_trace = stack_trace;
            return this;
        }

        @Override
        public AppErrorReportMessage build() {
            return new AppErrorReportMessage(this, buildUnknownFields());
        }
    }
}
