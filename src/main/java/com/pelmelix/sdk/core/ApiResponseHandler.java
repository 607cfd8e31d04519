package com.pelmelix.sdk.core;

import com.pelmelix.sdk.messages.ApiResponseMessage;

/**
 * Class to handle the interpretation of server response messages.
 */
public class ApiResponseHandler {

    /**
     * Function to process the response message from the server.
     *
     * @param responseMessage the message sent back from the server
     * @return an error message for an empty response, otherwise null
     */
    public ApiResponseMessage processResponse(ApiResponseMessage responseMessage) {
        if (responseMessage == null) {
            return new ApiResponseMessage.Builder()
                    .success(false)
                    .details("Empty response")
                    .build();
        }

        if (responseMessage.resync_date != null) {
            try {
                M2SdkController.requireInstance().setResyncDate(responseMessage.resync_date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (responseMessage.enable_error_reporting != null) {
            try {
                M2SdkController.requireInstance().setErrorReporting(responseMessage.enable_error_reporting);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
