package com.pelmelix.sdk.messages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * The network logs of one upload: mobile signal, wifi, no-signal and diagnostic test records.
 * Protocol buffer message of the SDK's server API, encoded by Wire from the annotated fields.
 */
public final class NetworkInfoMessage extends Message<NetworkInfoMessage, NetworkInfoMessage.Builder> {
    public static final ProtoAdapter<NetworkInfoMessage> ADAPTER = ProtoAdapter.newMessageAdapter(NetworkInfoMessage.class);

    private static final long serialVersionUID = 0L;

    @WireField(tag = 1, adapter = "com.pelmelix.sdk.messages.MobileNetworkSignalInfoMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MobileNetworkSignalInfoMessage> mobileNetworkSignalInfoLogs;

    @WireField(tag = 2, adapter = "com.pelmelix.sdk.messages.WifiNetworkInfoMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<WifiNetworkInfoMessage> wifi_network_info;

    @WireField(tag = 3, adapter = "com.pelmelix.sdk.messages.NoNetworkSignalInfoMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<NoNetworkSignalInfoMessage> noNetworkSignalInfoLogs;

    @WireField(tag = 4, adapter = "com.pelmelix.sdk.messages.NetworkDiagnosticTestResultsMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<NetworkDiagnosticTestResultsMessage> networkDiagnosticTestResults;

    public NetworkInfoMessage(Builder builder, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mobileNetworkSignalInfoLogs = Internal.immutableCopyOf("mobileNetworkSignalInfoLogs", builder.mobileNetworkSignalInfoLogs);
        this.wifi_network_info = Internal.immutableCopyOf("wifi_network_info", builder.wifi_network_info);
        this.noNetworkSignalInfoLogs = Internal.immutableCopyOf("noNetworkSignalInfoLogs", builder.noNetworkSignalInfoLogs);
        this.networkDiagnosticTestResults = Internal.immutableCopyOf("networkDiagnosticTestResults", builder.networkDiagnosticTestResults);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mobileNetworkSignalInfoLogs = Internal.copyOf(mobileNetworkSignalInfoLogs);
        builder.wifi_network_info = Internal.copyOf(wifi_network_info);
        builder.noNetworkSignalInfoLogs = Internal.copyOf(noNetworkSignalInfoLogs);
        builder.networkDiagnosticTestResults = Internal.copyOf(networkDiagnosticTestResults);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<NetworkInfoMessage, Builder> {
        public List<MobileNetworkSignalInfoMessage> mobileNetworkSignalInfoLogs = Internal.newMutableList();
        public List<WifiNetworkInfoMessage> wifi_network_info = Internal.newMutableList();
        public List<NoNetworkSignalInfoMessage> noNetworkSignalInfoLogs = Internal.newMutableList();
        public List<NetworkDiagnosticTestResultsMessage> networkDiagnosticTestResults = Internal.newMutableList();

        public Builder() {
        }

        public Builder mobileNetworkSignalInfoLogs(List<MobileNetworkSignalInfoMessage> mobileNetworkSignalInfoLogs) {
            Internal.checkElementsNotNull(mobileNetworkSignalInfoLogs);
            this.mobileNetworkSignalInfoLogs = mobileNetworkSignalInfoLogs;
            return this;
        }

        public Builder wifi_network_info(List<WifiNetworkInfoMessage> wifi_network_info) {
            Internal.checkElementsNotNull(wifi_network_info);
            this.wifi_network_info = wifi_network_info;
            return this;
        }

        public Builder noNetworkSignalInfoLogs(List<NoNetworkSignalInfoMessage> noNetworkSignalInfoLogs) {
            Internal.checkElementsNotNull(noNetworkSignalInfoLogs);
            this.noNetworkSignalInfoLogs = noNetworkSignalInfoLogs;
            return this;
        }

        public Builder networkDiagnosticTestResults(List<NetworkDiagnosticTestResultsMessage> networkDiagnosticTestResults) {
            Internal.checkElementsNotNull(networkDiagnosticTestResults);
            this.networkDiagnosticTestResults = networkDiagnosticTestResults;
            return this;
        }

        @Override
        public NetworkInfoMessage build() {
            return new NetworkInfoMessage(this, buildUnknownFields());
        }
    }
}
