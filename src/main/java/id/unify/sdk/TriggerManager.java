package id.unify.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import id.unify.sdk.common.IdentifiableListenerMap;
import id.unify.sdk.common.Identifier;
import id.unify.sdk.common.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the listeners of each trigger and fires them: STEP_DETECTION_TRIGGER when walking starts,
 * ON_LOCK_SCREEN_TRIGGER when the screen goes off, EVENT_DETECTED_TRIGGER when the app reports an
 * event.
 */
class TriggerManager implements ClientConfigListener {
    private static final String TAG = "TriggerManager";
    private final Context context;
    private final Map<Identifier, IdentifiableListenerMap<TriggerListener>> listeners = new EnumMap<>(Identifier.class);
    private UnifyIDTrigger stepDetectionTrigger;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                fire(Identifier.ON_LOCK_SCREEN_TRIGGER);
            } else if (InternalBroadcastSender.Action.EVENT.equals(intent.getAction())) {
                fire(Identifier.EVENT_DETECTED_TRIGGER);
            }
        }
    };

    TriggerManager(Context context) {
        this.context = context;
        for (Identifier identifier : Identifier.values()) {
            listeners.put(identifier, new IdentifiableListenerMap<TriggerListener>());
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(InternalBroadcastSender.Action.EVENT);
        context.registerReceiver(receiver, filter);
        StepDetectionTrigger stepTrigger = new StepDetectionTrigger(context);
        if (stepTrigger.isAvailable()) {
            stepTrigger.setListener(new UnifyIDTrigger.Listener() {
                @Override
                public void onTriggerStart(UnifyIDTrigger trigger) {
                    fire(Identifier.valueOf(trigger.getIdentifier().name()));
                }
            });
            stepDetectionTrigger = stepTrigger;
        } else {
            stepTrigger.terminate();
        }
    }

    void registerListenerToTrigger(Identifier trigger, TriggerListener listener) {
        listeners.get(trigger).put(listener);
    }

    void unregisterListenerFromTrigger(Identifier trigger, TriggerListener listener) {
        listeners.get(trigger).remove(listener);
    }

    void fire(Identifier trigger) {
        Logger.safeLog(TAG, "Trigger " + trigger);
        for (TriggerListener listener : listeners.get(trigger).toHashMap().values()) {
            listener.onTrigger(trigger);
        }
    }

    /** The config's triggers hold only the on-start actions, which the collectors and uploader apply. */
    @Override
    public void onNewConfig(ConfigProto.ClientConfig config) {
    }

    void terminate() {
        if (stepDetectionTrigger != null) {
            stepDetectionTrigger.terminate();
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.safeLog(TAG, "Trigger receiver was not registered");
        }
    }
}
