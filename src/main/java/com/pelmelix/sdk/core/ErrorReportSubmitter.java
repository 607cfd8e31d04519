/*
 * Sends one error stack trace to the server's process_error_reports endpoint and returns the reply
 * as an ApiResponseMessage. submitErrorReport first checks that error reporting and data
 * submission are enabled. It then builds a request carrying device details and a single
 * timestamped report, sends it through HttpConnectionUtils and passes the reply through
 * processResponse. processResponse lets the ApiResponseHandler base class act first and otherwise
 * only logs the outcome. Failures during sending are caught and returned as a response with
 * success false.
 */
package com.pelmelix.sdk.core;

import android.content.Context;
import android.os.Build;

import com.pelmelix.sdk.messages.ApiRequestMessage;
import com.pelmelix.sdk.messages.ApiResponseMessage;
import com.pelmelix.sdk.messages.AppErrorReportMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ErrorReportSubmitter extends ApiResponseHandler {

    public final String requestName = "SubmitErrorReport";
    public String submitUrl;
    public SdkModel settings;
    public AppLogger logger;

    public ErrorReportSubmitter() {
        // The endpoint is computed once here, so the instance keeps whatever base URL was current
        // at construction.
        submitUrl = ServerUrl.getBaseUrl() + "process_error_reports";
        settings = SdkModel.getInstance();
        logger = AppLogger.getMainLogger();
    }

    public ApiResponseMessage submitErrorReport(Context context, String
            error_report) {

        M2SdkController sdkController = M2SdkController.getInstance
                (context);
        // A skipped report returns success true with a note, unlike the data-submission check
        // below, which returns false.
        if (sdkController == null || !sdkController
                .isErrorReportingEnabled()) {
            return new ApiResponseMessage.Builder().success(true)
                    .details
                    ("Error Reporting Disabled").build();
        }

        if (!settings.submitData) {
            return new ApiResponseMessage.Builder().success(false)
                    .details("Data Submission Disabled")
                    .build();
        }

        URL url;
        try {
            url = new URL(submitUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new ApiResponseMessage.Builder().success(false)
                    .details(
                            "Invalid URL - " + submitUrl).build();
        }

        try {
            logger.verbose(requestName, "Submit Error Report Logs");

            ApiRequestMessage.Builder requestBuilder = HttpConnectionUtils
                    .buildRequestBuilder(context);

            // Set this device ID if available
            int device_id = settings.getDeviceId();
            // Only a non-negative device id is attached; otherwise the request goes out without
            // one.
            if (device_id != -3 && device_id >= 0) {
                requestBuilder.device_id(device_id);
            }
            requestBuilder.persistent_mode(SdkCore.isDataPending());

            requestBuilder.android_version(Build.VERSION.SDK_INT);

            // The report is dated with the time of sending in epoch milliseconds, not the time the
            // error occurred.
            long report_time = System.currentTimeMillis();

            AppErrorReportMessage.Builder errorReportMessageBuilder = new
                    AppErrorReportMessage.Builder();
            errorReportMessageBuilder
                    .date(report_time)
                    .stack_trace(error_report);

            // The request field takes a list, but each call sends exactly one report.
            ArrayList<AppErrorReportMessage> reports = new ArrayList<>();
            reports.add(errorReportMessageBuilder.build());
            requestBuilder.error_reports(reports);
            ApiRequestMessage message = requestBuilder.build();
            logger.info(requestName, "Submit error report ");
            ApiResponseMessage responseMessage = HttpConnectionUtils
                    .sendMessage(url,
                            message);
            responseMessage = processResponse(responseMessage);
            if (responseMessage.success) {
            } else {
            }
            return responseMessage;
        } catch (Error e) {
            logger.error(requestName, submitUrl + " - " + e.getMessage(), e, false);
            e.printStackTrace();
            return new ApiResponseMessage.Builder().success(false)
                    .details(e.getMessage()).build();
        } catch (Exception e) {
            logger.error(requestName, submitUrl + " - " + e.getMessage(), e, false);
            e.printStackTrace();
            return new ApiResponseMessage.Builder().success(false)
                    .details(e.getMessage()).build();
        }
    }

    @Override
    public ApiResponseMessage processResponse(ApiResponseMessage
                                                         response) {
        // A non-null result from the base handler replaces the response and skips the logging
        // below; null means this class returns the original response after logging it.
        ApiResponseMessage responseMessage = super.processResponse
                (response);
        if (responseMessage != null) {
            return responseMessage;
        }

        logger.verbose(requestName, "Error Reports Response", response.toString());

        if (response.success) {
            logger.info(requestName, "Error Reports - Submitted");
        } else {
            logger.verbose(requestName, "Error Submitting Error Reports: " +
                    response.details);
        }
        return response;
    }
}
