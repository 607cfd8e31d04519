package com.pelmelix.sdk.core;

import android.content.Context;

import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;

import java.net.URL;

/**
 * Registers this device with the SDK's server (sync_device) under its unique id and keeps the
 * device id the server gives it.
 */
public class DeviceSyncer extends ApiResponseHandler {
    public AppLogger logger = AppLogger.getMainLogger();

    public ApiResponseMessage syncDevice(Context context) {
        String url = ServerUrl.getBaseUrl() + "sync_device";
        try {
            DeviceInfo device = new DeviceInfo();
            device.init(context);
            ApiRequestMessage request = HttpConnectionUtils.buildRequestBuilder(context)
                    .device_guid(device.getUniqueId())
                    .device_id(SdkModel.getInstance().getDeviceId())
                    .build();
            ApiResponseMessage response = HttpConnectionUtils.sendMessage(new URL(url), request);
            ApiResponseMessage error = processResponse(response);
            if (error != null) {
                return error;
            }
            if (response.success && response.device_id != null) {
                SdkModel.getInstance().setDeviceId(response.device_id);
            }
            return response;
        } catch (Exception e) {
            logger.warn("DeviceSyncer", "Error syncing device", url + " - " + e.getMessage());
            return new ApiResponseMessage.Builder().success(false).details(String.valueOf(e.getMessage())).build();
        }
    }
}
