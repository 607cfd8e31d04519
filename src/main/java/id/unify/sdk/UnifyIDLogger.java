package id.unify.sdk;

import android.content.Context;
import android.util.Log;

import b.c.a.a.a.a_2;
import b.c.b_2;
import b.c.h.c_2;

/**
 * This class is a proxy static entrance for both Sentry and 
 * Android Log report. It is designed so that UnifyID SDK users
 * have a logging protocol that is consistent with the basic
 * android logging scheme, and at the same time the basic 
 * functionality of the Sentry SDK.
 */
class UnifyIDLogger {
    private static final String TAG = "UnifyIDLogger";
    private static final String DIRECTLY_FROM_SDK_TAG = "directly_from_sdk";
    private static UnifyIDLogger unifyIDLogger;
    private a_2 androidEventBuilderHelper;

    private String deviceId = "";
    private String customerId = "";
    private String baseUrl = "";
    private String sdkVersion = "0.8.22";
    private String serverVersion = "";
    private String userId = "";



    private UnifyIDLogger(Context context) {
        androidEventBuilderHelper = new a_2(context);

        // Hold a static instance so that we don't bother to keep 
        // re-initializing.
        unifyIDLogger = this;

        setupSentry(context);
    }

    // setup Sentry should always be initialized at unifyIDLogger init 
    // time. We make sure all attributes within shared sentry context 
    // is set before any reportError.
    static void init(Context context) {
        if (unifyIDLogger != null) {
            return;
        }
        unifyIDLogger = new UnifyIDLogger(context);
    }

    static void setupSentry(Context context) {
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!(defaultUncaughtExceptionHandler instanceof UnifyIDSentryUncaughtExceptionHandler)) {
            b_2.a("",
                    new b.c.a.a_2(context)
            );

            UnifyIDSentryUncaughtExceptionHandler.setup(defaultUncaughtExceptionHandler);
        }
    }

    static void resetSentryContext() {
        if (unifyIDLogger == null) {
            return;
        }
        // Android Default Context
        b_2.c().a("Device ID", unifyIDLogger.deviceId);
        b_2.c().a("Customer ID", unifyIDLogger.customerId);
        b_2.c().a("Server Url", unifyIDLogger.baseUrl);
        b_2.c().a("Server Version", unifyIDLogger.serverVersion);
        b_2.c().a("SDK Version Number", unifyIDLogger.sdkVersion);
    }

    static void setDeviceId(String id) {
        throwIfNeverInit();
        unifyIDLogger.deviceId = id;
    }

    static void setCustomerId(String id) {
        throwIfNeverInit();
        unifyIDLogger.customerId = id;
    }

    static void setBaseUrl(String url) {
        throwIfNeverInit();
        unifyIDLogger.baseUrl = url;
    }

    static void setServerVersion(String version) {
        throwIfNeverInit();
        unifyIDLogger.serverVersion = version;
    }

    static void setUserId(String id) {
        throwIfNeverInit();
        unifyIDLogger.userId = id;
    }

    static void safeLog(String TAG, String msg) {
        if (msg != null) {
            Log.i(TAG, msg);
        }
    }

    static void reportInfo(String msg) {
        throwIfNeverInit();
        unifyIDLogger.reportEventWithLevel(msg, b.c.h.b_2.a_2.INFO);
    }

    static void reportWarning(String msg) {
        throwIfNeverInit();
        unifyIDLogger.reportEventWithLevel(msg, b.c.h.b_2.a_2.WARNING);
    }

    static void reportEvent(String msg, b.c.h.b_2.a_2 level) {
        throwIfNeverInit();
        unifyIDLogger.reportEventWithLevel(msg, level);
    }

    static void reportException(String msg) {
        throwIfNeverInit();
        unifyIDLogger.reportErrorWithException(new Exception(), msg, FromSdk.DIRECTLY_FROM_SDK);
    }

    static void reportException(Throwable exception, String msg) {
        throwIfNeverInit();
        unifyIDLogger.reportErrorWithException(exception, msg, FromSdk.DIRECTLY_FROM_SDK);
    }

    static void reportIndirectException(Throwable exception, String msg) {
        throwIfNeverInit();
        unifyIDLogger.reportErrorWithException(exception, msg, FromSdk.NOT_DIRECTLY_FROM_SDK);
    }

    void reportErrorWithException(Throwable exception, String msg, FromSdk isFromSdk) {
        throwIfNeverInit();

        if (msg == null) {
            msg = "";
        }
        Log.e(TAG, msg, exception);

        if (androidEventBuilderHelper == null) {
            return;
        }

        // Construct a Sentry event
        c_2 event = new c_2()
                .a(msg)
                .a(b.c.h.b_2.a_2.ERROR)
                .a(new b.c.h.b.b_2(exception))
                // Add tag for searching of 'directly_from_sdk'
                .a(DIRECTLY_FROM_SDK_TAG, String.valueOf(isFromSdk.equals(FromSdk.DIRECTLY_FROM_SDK)));


        addExtraFields(event);

        // Publish through builder helper
        androidEventBuilderHelper.a(event);
        b_2.a(event.a());
    }

    /**
     * Report any event(non-exception, but with severity level that is anything
     * but ERROR as defined in Sentry)
     * @param msg the message to report
     * @param level the Sentry severity level
     */
    private void reportEventWithLevel(String msg, b.c.h.b_2.a_2 level) {
        throwIfNeverInit();

        if (msg == null) {
            msg = "";
        }
        Log.i(TAG, msg);

        if (androidEventBuilderHelper == null) {
            return;
        }

        // Construct a Sentry event
        c_2 event = new c_2()
                .a(msg)
                .a(level)
                .a(DIRECTLY_FROM_SDK_TAG, String.valueOf(true));

        addExtraFields(event);

        // Publish through builder helper
        androidEventBuilderHelper.a(event);
        b_2.a(event.a());
    }

    // The first fields are added as extras (Object overload), the rest as tags (String overload)
    private void addExtraFields(c_2 event) {
        event.a("User ID", (Object) userId)
            .a("Device ID", (Object) deviceId)
            .a("Customer ID", (Object) customerId)
            .a("Server Url", (Object) baseUrl)
            .a("Server Version Number", (Object) serverVersion)
            .a("SDK Version Number", (Object) sdkVersion)
            .a("device_id", deviceId)
            .a("customer_id", customerId)
            .a("server_url", baseUrl)
            .a("server_version", serverVersion)
            .a("sdk_version", sdkVersion);
    }
    
    private static void throwIfNeverInit() {
        if (unifyIDLogger == null) {
            throw new StaticInstanceNotInitializedException();
        }
    }

}
