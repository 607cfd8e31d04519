/*
 * Receives the SDK's own pause, resume, event and user-metadata broadcasts and forwards each one
 * to an InternalBroadcastResponder. The receiver registers itself while being constructed, and
 * terminate unregisters it. Event broadcasts need both a type and a value, and metadata must
 * deserialize from the JSON extra. Anything else is dropped silently.
 */
package id.unify.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;

import id.unify.sdk.common.Logger;
import id.unify.sdk.common.Utilities;

/**
 * A broadcast receiver that handles internal broadcasts of the SDK.
 */
class InternalBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = InternalBroadcastReceiver.class.getSimpleName();

    private Context context;
    private InternalBroadcastResponder responder;

    InternalBroadcastReceiver(Context context, InternalBroadcastResponder responder) {
        this.context = context;
        this.responder = responder;
        // Registration happens in the constructor, so the receiver is live as soon as it exists
        // and the owner must call terminate to stop it.
        setupInternalBroadcastReceiver();
    }

    private void setupInternalBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(InternalBroadcastSender.Action.PAUSE);
        filter.addAction(InternalBroadcastSender.Action.RESUME);
        filter.addAction(InternalBroadcastSender.Action.EVENT);
        filter.addAction(InternalBroadcastSender.Action.USER_METADATA);
        // Only senders holding the permission returned by Utilities are delivered. The null
        // handler runs onReceive on the main thread.
        context.registerReceiver(this,
                filter,
                Utilities.getBroadcastReceiverPermission(context),
                null);
    }

    void terminate() {
        try {
            context.unregisterReceiver(this);
        } catch (Throwable throwable) {
            Logger.safeLog(TAG, "Failed to unregister internal broadcast receiver,"
                    + "this can happen if we didn't register any receiver yet.");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or an empty action cannot match any case, so it returns before the
        // switch.
        if (intent == null || Utilities.isNullOrEmpty(intent.getAction())) {
            return;
        }
        // A String switch compares the action with equals. The ping and pong actions are not in
        // the filter, so they never reach here.
        switch (intent.getAction()) {
            case InternalBroadcastSender.Action.PAUSE:
                responder.respondPause();
                break;
            case InternalBroadcastSender.Action.RESUME:
                responder.respondResume();
                break;
            case InternalBroadcastSender.Action.EVENT:
                String eventType = intent.getStringExtra(
                        InternalBroadcastSender.IntentExtraKey.EVENT_TYPE);
                String eventValue = intent.getStringExtra(
                        InternalBroadcastSender.IntentExtraKey.EVENT_VALUE);
                // Both extras are required; a missing or empty type or value drops the event
                // instead of reporting a partial one.
                if (Utilities.isNullOrEmpty(eventType) || Utilities.isNullOrEmpty(eventValue)) {
                    return;
                }
                responder.reportEvent(eventType, eventValue);
                break;
            case InternalBroadcastSender.Action.USER_METADATA:
                UserReportedMetadata metadata = parseUserReportedMetadataFromIntentExtra(intent);
                // Null means the extra was missing, since Gson returns null for null input, or the
                // JSON failed to parse.
                if (metadata == null) {
                    return;
                }
                responder.reportUserMetadata(metadata);
                break;
            default:
                break;
        }
    }

    private UserReportedMetadata parseUserReportedMetadataFromIntentExtra(Intent intent) {
        String serializedMetadata = intent.getStringExtra(
                InternalBroadcastSender.IntentExtraKey.USER_METADATA);
        try {
            // Deserialize the JSON metadata with Gson
            return new Gson().fromJson(serializedMetadata, UserReportedMetadata.class);
        } catch (Throwable throwable) {
            // The raw serialized string is logged so a malformed payload can be inspected.
            Logger.safeLog(TAG, "Failed to parse user metadata from intent " + serializedMetadata);
            return null;
        }
    }
}
