package com.pelmelix.sdk.core;

import com.pelmelix.sdk.messages.WifiNetworkInfoMessage;

public class WifiInfoSample {
    public Long rowId;
    /**
     * The chained assignment starts both rowId and timeStamp at -1 until they are set.
     */
    public Long timeStamp = rowId = -1L;
    public Long locationTimeStamp = null;
    public String locationProvider;

    public String ssid = "";
    public String ipAddress = ""; // Current IP address.

    public Integer linkQuality;
    public Integer connectionSpeed = -1;
    public Integer wifiSignalStrength = -1;
    public Integer wifiBandFrequency = -1;
    public Double latitude = null;
    public Double longitude = null;
    public Float accuracy;
    public Long dataRx;
    public Long dataTx;

    public WifiNetworkInfoMessage toMessage() {
        WifiNetworkInfoMessage.Builder builder = new WifiNetworkInfoMessage.Builder();
        builder.time_stamp(timeStamp)
                .ssid(ssid)
                .ip_address(ipAddress)
                .connection_speed(connectionSpeed)
                .wifi_signal_strength(wifiSignalStrength)
                .connected_wifi_band_frequency(wifiBandFrequency);

        builder.locationTimeStamp(locationTimeStamp);
        builder.locationProvider(locationProvider);
        builder.latitude(latitude);
        builder.longitude(longitude);
        // Accuracy is copied only when present, widened from float to double. The other nullable
        // fields are passed through as they are.
        if (accuracy != null) {
            builder.accuracy((double) accuracy);
        }
        builder.dataRx(dataRx);
        builder.dataTx(dataTx);

        return builder.build();
    }
}
