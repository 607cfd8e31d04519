package com.pelmelix.sdk.core;

import android.content.Context;

import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;

import java.net.URL;

/**
 * Asks the SDK's server whether the API key is valid (verify_api_key). An accepted key may come
 * back with the company it belongs to; the answer is remembered as the key in use.
 */
public class ApiKeyVerifier extends ApiResponseHandler {
    public static ApiKeyVerifier instance;
    public AppLogger logger = AppLogger.getMainLogger();

    public static synchronized ApiKeyVerifier getInstance() {
        if (instance == null) {
            instance = new ApiKeyVerifier();
        }
        return instance;
    }

    public ApiResponseMessage verifyApiKey(Context context) {
        String url = ServerUrl.getBaseUrl() + "verify_api_key";
        try {
            ApiRequestMessage request = HttpConnectionUtils.buildRequestBuilder(context).build();
            ApiResponseMessage response = HttpConnectionUtils.sendMessage(new URL(url), request);
            ApiResponseMessage error = processResponse(response);
            if (error != null) {
                return error;
            }
            SdkModel model = SdkModel.getInstance();
            if (response.success) {
                if (response.company_id != null) {
                    model.setCompanyId(response.company_id);
                }
                model.saveApiKey(model.getApiKey());
            } else {
                logger.warn("ApiKeyVerifier", "API key refused", response.details);
            }
            return response;
        } catch (Exception e) {
            logger.warn("ApiKeyVerifier", "Error verifying API key", url + " - " + e.getMessage());
            return new ApiResponseMessage.Builder().success(false).details(String.valueOf(e.getMessage())).build();
        }
    }
}
