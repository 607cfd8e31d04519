package id.unify.sdk.common;

import android.content.Context;
import android.util.Log;

import id.unify.sdk._exceptions.StaticInstanceNotInitializedException;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.android.event.helper.AndroidEventBuilderHelper;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

/**
 * Process-wide singleton that logs to the console and reports to Sentry. Every report and setter
 * except safeLog throws StaticInstanceNotInitializedException before init.
 */
public class Logger {
    private static final String DIRECTLY_FROM_SDK_TAG = "directly_from_sdk";
    private static final String TAG = Logger.class.getSimpleName();
    private static Logger logger = null;
    private String deviceId = "";
    private String customerId = "";
    private String baseUrl = "";
    private String sdkVersion = "0.8.38";
    private String serverVersion = "";
    private String userId = "";
    private AndroidEventBuilderHelper androidEventBuilderHelper = null;

    private Logger(Context context) {
        androidEventBuilderHelper = new AndroidEventBuilderHelper(context);
        logger = this;
        setupSentry(context);
    }

    public static void init(Context context) {
        // The check and the assignment are not synchronized, so this is idempotent only for calls
        // made on one thread.
        if (logger != null) {
            return; // Do not do anything if the logger already exist
        }
        logger = new Logger(context);
    }

    public static void setupSentry(Context context) {
        Thread.UncaughtExceptionHandler handler =
                Thread.getDefaultUncaughtExceptionHandler();
        // Skip setup if the UnifyID handler is already the default, so it is not wrapped twice.
        // setup receives the previous default handler.
        if (!(handler instanceof UnifyIDSentryUncaughtExceptionHandler)) {
            Sentry.init(new AndroidSentryClientFactory(context));
            UnifyIDSentryUncaughtExceptionHandler.setup(handler);
        }
    }

    /**
     * Does nothing before init. userId is not pushed here; it reaches Sentry only through the
     * per-event fields.
     */
    public static void resetSentryContext() {
        if (logger == null) {
            return; // Do not do anything if the logger does not exist
        }
        Sentry.getContext().addTag("Device ID", logger.deviceId);
        Sentry.getContext().addTag("Customer ID", logger.customerId);
        Sentry.getContext().addTag("Server Url", logger.baseUrl);
        Sentry.getContext().addTag("Server Version", logger.serverVersion);
        Sentry.getContext().addTag("SDK Version Number", logger.sdkVersion);
    }

    /**
     * Setters affect only events built after the call.
     */
    public static void setDeviceId(String deviceId) {
        throwIfNeverInit();
        logger.deviceId = deviceId;
    }

    public static void setCustomerId(String customerId) {
        throwIfNeverInit();
        logger.customerId = customerId;
    }

    public static void setBaseUrl(String baseUrl) {
        throwIfNeverInit();
        logger.baseUrl = baseUrl;
    }

    public static void setServerVersion(String serverVersion) {
        throwIfNeverInit();
        logger.serverVersion = serverVersion;
    }

    public static void setUserId(String userId) {
        throwIfNeverInit();
        logger.userId = userId;
    }

    /**
     * Works without init and drops null messages.
     */
    public static void safeLog(String tag, String message) {
        if (message != null) {
            // Make sure it is not null to avoid crashes
            Log.i(tag, message);
        }
    }

    public static void reportInfo(String message) {
        throwIfNeverInit();
        logger.reportEventWithLevel(message, Event.Level.INFO);
    }

    public static void reportWarning(String message) {
        throwIfNeverInit();
        logger.reportEventWithLevel(message, Event.Level.WARNING);
    }

    public static void reportEvent(String event, Event.Level level) {
        throwIfNeverInit();
        logger.reportEventWithLevel(event, level);
    }

    /**
     * A fresh Exception captures the caller's stack trace for the report.
     */
    public static void reportException(String errorMessage) {
        throwIfNeverInit();
        logger.reportErrorWithException(
                new Exception(), errorMessage, FromSdk.DIRECTLY_FROM_SDK);
    }

    public static void reportException(Throwable exception, String errorMessage) {
        throwIfNeverInit();
        logger.reportErrorWithException(
                exception, errorMessage, FromSdk.DIRECTLY_FROM_SDK);
    }

    public static void reportIndirectException(Throwable exception, String errorMessage) {
        throwIfNeverInit();
        logger.reportErrorWithException(
                exception, errorMessage, FromSdk.NOT_DIRECTLY_FROM_SDK);
    }

    public void reportErrorWithException(
            Throwable exception, String errorMessage, FromSdk fromSdk) {
        throwIfNeverInit();
        // The console log always happens. The Sentry event is built only when the helper exists.
        if (errorMessage == null) {
            errorMessage = ""; // To prevent null pointer exceptions
        }
        Log.e(TAG, errorMessage, exception); // So that it will show up on the console
        if (androidEventBuilderHelper == null) {
            return;
        }
        EventBuilder eventBuilder = new EventBuilder()
                .withMessage(errorMessage)
                .withLevel(Event.Level.ERROR)
                .withSentryInterface(new ExceptionInterface(exception))
                .withTag(
                        DIRECTLY_FROM_SDK_TAG,
                        String.valueOf(fromSdk.equals(FromSdk.DIRECTLY_FROM_SDK))); // To track if this error if from the Unify SDK
        addExtraFields(eventBuilder);
        androidEventBuilderHelper.helpBuildingEvent(eventBuilder);
        Sentry.capture(eventBuilder.build());
    }

    private void reportEventWithLevel(String event, Event.Level level) {
        throwIfNeverInit();
        if (event == null) {
            event = ""; // To prevent null pointer exceptions
        }
        Log.i(TAG, event); // So that it will show up on the console
        if (androidEventBuilderHelper == null) {
            return;
        }
        EventBuilder eventBuilder = new EventBuilder()
                .withMessage(event)
                .withLevel(level)
                .withTag(DIRECTLY_FROM_SDK_TAG, String.valueOf(true)); // To track if this error if from the Unify SDK
        addExtraFields(eventBuilder);
        androidEventBuilderHelper.helpBuildingEvent(eventBuilder);
        Sentry.capture(eventBuilder.build());
    }

    private void addExtraFields(EventBuilder eventBuilder) {
        // 1. For Sentry's web UI searchability and filtering, add fields as
        // tags
        // 2. To make displayed details more organized on the web UI (events
        // won't show up in tags if it has a period in the name for some
        // reason), we add these fields as extra
        // As last resort, we may concat the "period" strings with "_"
        eventBuilder
                // Extra
                .withExtra("User ID", userId)
                .withExtra("Device ID", deviceId).withExtra("Customer ID", customerId)
                .withExtra("Server Url", baseUrl)
                .withExtra("Server Version Number", serverVersion)
                .withExtra("SDK Version Number", sdkVersion)
                // Tag
                .withTag("device_id", deviceId)
                .withTag("customer_id", customerId)
                .withTag("server_url", baseUrl)
                .withTag("server_version", serverVersion)
                .withTag("sdk_version", sdkVersion);
    }

    private static void throwIfNeverInit() {
        if (logger == null) {
            throw new StaticInstanceNotInitializedException();
        }
    }

    // This is needed for tracking if the error is thrown by UnifyID or somewhere else
    enum FromSdk {
        DIRECTLY_FROM_SDK,
        NOT_DIRECTLY_FROM_SDK
    }
}
