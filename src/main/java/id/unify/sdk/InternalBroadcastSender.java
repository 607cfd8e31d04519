package id.unify.sdk;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

/**
 * A broadcast sender that sends internal broadcasts of the SDK.
 */
class InternalBroadcastSender {
    /**
     * These strings must match the receiver's filter. SERVICE_PING and SERVICE_PONG are not in
     * that filter.
     */
    static class Action {
        static final String PAUSE = "id.unify.sdk.intent.action.PAUSE";
        static final String RESUME = "id.unify.sdk.intent.action.RESUME";
        static final String EVENT = "id.unify.sdk.intent.action.EVENT";
        static final String USER_METADATA = "id.unify.sdk.intent.action.USER_METADATA";

        // Ping/pong protocol to tell whether the service is running.
        static final String SERVICE_PING = "id.unify.sdk.intent.action.SERVICE_PING";
        static final String SERVICE_PONG = "id.unify.sdk.intent.action.SERVICE_PONG";
    }

    static class IntentExtraKey {
        // Below are the intent extra keys.

        // Intent extra that matches Action.EVENT.
        static final String EVENT_TYPE = "id.unify.sdk.intent.extra.EVENT_TYPE";
        static final String EVENT_VALUE = "id.unify.sdk.intent.extra.EVENT_VALUE";

        // Intent extra that matches Action.USER_METADATA.
        static final String USER_METADATA = "id.unify.sdk.intent.extra.USER_METADATA";

        // Intent extra that matches Action.SERVICE_PONG.
        static final String SERVICE_PONG_TYPE = "id.unify.sdk.intent.action.SERVICE_PONG_TYPE";
    }

    /**
     * Sends a broadcast intent.
     *
     * @param intent Intent to send.
     * @param context App's context.
     */
    static void broadcast(Context context, Intent intent) {
        // No receiver permission is given here; delivery is limited to this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * A shorthand for broadcast intent without any extras.
     *
     * @param action Intent action.
     * @param context App's context.
     */
    static void broadcast(Context context, String action) {
        broadcast(context, new Intent(action));
    }

    /**
     * Creates a broadcast intent for event Action.EVENT with name and value.
     *
     * @param context The Android context in which the event is sent.
     * @param eventName The name of the event.
     * @param eventValue The value of the event.
     */
    static void broadcast(Context context, String eventName, String eventValue) {
        Intent intent = new Intent(Action.EVENT);
        // The receiver drops the event if either value is null or empty.
        intent.putExtra(IntentExtraKey.EVENT_TYPE, eventName);
        intent.putExtra(IntentExtraKey.EVENT_VALUE, eventValue);
        broadcast(context, intent);
    }

    // Broadcasts a metadata intent, serialized to JSON with Gson.
    static void broadcast(Context context, UserReportedMetadata metadata) {
        // The receiver reads this extra back into UserReportedMetadata and drops the broadcast if
        // parsing fails.
        String serializedMetadata = new Gson().toJson(metadata);
        Intent intent = new Intent(Action.USER_METADATA);
        intent.putExtra(IntentExtraKey.USER_METADATA, serializedMetadata);
        broadcast(context, intent);
    }
}
