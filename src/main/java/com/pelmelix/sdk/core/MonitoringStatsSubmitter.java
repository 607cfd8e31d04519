/*
 * Posts an already encoded monitoring stats body to the process_monitoring_stats endpoint and
 * reports the outcome as an ApiResponseMessage. submit checks the submitData flag and the URL,
 * sends the bytes through HttpConnectionUtils.sendBytes and passes the reply to processResponse,
 * which defers to the parent handler first and otherwise only logs. The disabled, bad URL, bad
 * reply and IOException cases each return a message with success false instead of throwing.
 */
package com.pelmelix.sdk.core;

import android.content.Context;

import com.pelmelix.sdk.messages.ApiResponseMessage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class MonitoringStatsSubmitter extends ApiResponseHandler {
    public final String name = "SubmitMonitoringStats";

    /**
     * Built once when the instance is created, so a later change to the base URL is not seen by
     * this instance.
     */
    public String url = ServerUrl.getBaseUrl() + "process_monitoring_stats";
    public AppLogger logger = AppLogger.getMainLogger();
    public SdkModel config = SdkModel.getInstance();

    public MonitoringStatsSubmitter () {}

    public ApiResponseMessage submit(Context context, byte[] body)
    {
        // If app data submission is disabled, return a failure without sending
        if (!config.submitData) {
            return new ApiResponseMessage.Builder()
                    .success(false)
                    .details("Data Submission Disabled")
                    .build();
        }

        // Validate the url
        URL url = null;
        try {
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ApiResponseMessage invalidUrl = new ApiResponseMessage.Builder()
                    .success(false)
                    .details("Invalid URL - " + this.url)
                    .build();
            return invalidUrl;
        }

        logger.verbose(name, "Submit Monitoring Stats");
        ApiResponseMessage resp;
        try {
            ApiResponseMessage xml = HttpConnectionUtils.sendBytes(url, (byte[])body);
            resp = processResponse(xml);
            // A failed reply is swapped for a generic Bad response message, so the server's
            // details reach only the log.
            if (!resp.success) {
                return new ApiResponseMessage.Builder()
                        .success(false)
                        .details("Bad response")
                        .build();
            }
        } catch (IOException e) {
            logger.error(name, "Error Submitting Monitoring Stats",this.url + " - " + e.getMessage());
            e.printStackTrace();
            resp = new ApiResponseMessage.Builder()
                    .success(false)
                    .details(e.getMessage())
                    .build();

        }
        return resp;
    }

    @Override
    public ApiResponseMessage processResponse(ApiResponseMessage resp) {
        // A non-null result from the parent handler wins and is returned unchanged, skipping the
        // logging below.
        ApiResponseMessage response = super.processResponse(resp);
        if (response != null)
            return response;

        logger.verbose(name, "Monitoring Stats Response", resp.toString());

        if (resp.success) {
            logger.info(name, "Monitoring Stats - Submitted");
            return resp;
        }

        logger.verbose(name, "Error Submitting Monitoring Stats: " + resp.details);

        return resp;
    }


}
