/*
 * Posts an encoded ApiRequestMessage of network logs to the process_network_logs endpoint and
 * reports the outcome as an ApiResponseMessage. submit checks the submitData flag and URL, decodes
 * the body only to count its four log lists for logging, sends the original bytes with
 * HttpConnectionUtils.sendBytes and passes the reply to processResponse. The counts are kept in
 * recordCounts so processResponse can log them once the upload succeeds.
 */
package com.pelmelix.sdk.core;

import android.content.Context;

import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;
import com.pelmelix.sdk.messages.MobileNetworkSignalInfoMessage;
import com.pelmelix.sdk.messages.NetworkDiagnosticTestResultsMessage;
import com.pelmelix.sdk.messages.NoNetworkSignalInfoMessage;
import com.pelmelix.sdk.messages.WifiNetworkInfoMessage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class NetworkLogsSubmitter extends ApiResponseHandler {
    public final String name = "SubmitNetworkLogs";

    public String url = ServerUrl.getBaseUrl() + "process_network_logs";
    public SdkModel config = SdkModel.getInstance();
    public AppLogger logger = AppLogger.getMainLogger();
    /**
     * Slots hold the MNSI, WNI, NNSI and NDT counts in that order; a slot is overwritten only when
     * its list is non-null, otherwise it keeps the value from an earlier submit on this instance.
     */
    public int[] recordCounts = { 0, 0, 0, 0 };

    public NetworkLogsSubmitter () {}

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

        // Log the contents
        String contents = "";
        try {
            // Decoding serves only the log line: a failure here changes the text, but the raw body
            // is still sent.
            ApiRequestMessage apiRequest = ApiRequestMessage.ADAPTER.decode(body);

            List<MobileNetworkSignalInfoMessage> mnsi = apiRequest.network_info.mobileNetworkSignalInfoLogs;
            if (mnsi != null) {
                recordCounts[0] = mnsi.size();
                contents += " MNSI: " + recordCounts[0];
            }

            List<WifiNetworkInfoMessage> wni = apiRequest.network_info.wifi_network_info;
            if (wni != null) {
                recordCounts[1] = wni.size();
                contents += " WNI: " + recordCounts[1];
            }

            List<NoNetworkSignalInfoMessage> nnsi = apiRequest.network_info.noNetworkSignalInfoLogs;
            if (nnsi != null) {
                recordCounts[2] = nnsi.size();
                contents += " NNSI: " + recordCounts[2];
            }

            List<NetworkDiagnosticTestResultsMessage> ndt = apiRequest.network_info.networkDiagnosticTestResults;
            if (ndt != null) {
                recordCounts[3] = ndt.size();
                contents += " NDT: " + recordCounts[3];
            }
        } catch (IOException e) {
            // Replaces any partial counts text already built.
            contents = "message null";
        }

        logger.verbose(name, "Submit Network Logs", contents);

        ApiResponseMessage resp;
        try {
            // The body is sent as given, not re-encoded from the decoded message.
            ApiResponseMessage xml = HttpConnectionUtils.sendBytes(url, (byte[])body);
            resp = processResponse(xml);
            // A failed reply is swapped for a generic Bad response message; the server's details
            // reach only the log.
            if (!resp.success) {
                return new ApiResponseMessage.Builder()
                        .success(false)
                        .details("Bad response")
                        .build();
            }
        } catch (IOException e) {
            logger.error(name, "Error Submitting Network Logs",this.url + " - " + e.getMessage());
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
        // A non-null result from the parent handler wins and skips the logging below.
        ApiResponseMessage response = super.processResponse(resp);
        if (response != null)
            return response;

        logger.verbose(name, "Network Logs Response", resp.toString());

        if (resp.success) {
            // Logs the counts array in a form such as [3, 0, 1, 0].
            logger.info(name, "Network Logs - Submitted", Arrays.toString(recordCounts));
            return resp;
        }

        logger.verbose(name, "Error Submitting Network Logs: " + resp.details);

        return resp;
    }

}
