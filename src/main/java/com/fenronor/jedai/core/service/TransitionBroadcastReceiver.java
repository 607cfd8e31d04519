/*
 * Receives Google Play activity-transition broadcasts and passes every event in the result to each
 * listener in the registry. Dispatch happens only when the shared API wrapper has an event sink.
 * Before dispatching, the receiver registers itself with that sink and posts a task to the
 * wrapper's handler.
 */
package com.fenronor.jedai.core.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe;
import com.fenronor.jedai.core.api.JedAIApiWrapperThreadSafe$39;
import com.fenronor.jedai.core.internal.ActivityTransitionListener;
import com.fenronor.jedai.core.internal.TransitionListenerRegistry;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

public class TransitionBroadcastReceiver extends BroadcastReceiver {
	public TransitionListenerRegistry listeners;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (intent == null) {
			return;
		}
		// Intents that carry no transition result are ignored.
		if (!ActivityTransitionResult.a(intent)) {
			return;
		}
		final ActivityTransitionResult result = ActivityTransitionResult.b(intent);
		if (result == null) {
			return;
		}
		if(JedAIApiWrapperThreadSafe.getInstance().eventSink == null){
			return;
		}
		JedAIApiWrapperThreadSafe.getInstance().eventSink.register(this);

		JedAIApiWrapperThreadSafe.getInstance().handler.post(new JedAIApiWrapperThreadSafe$39(JedAIApiWrapperThreadSafe.getInstance()));

		// Events are delivered in result order, each one to every observer in turn, on the thread
		// running onReceive. The listeners field must be set before a broadcast arrives.
		for (final ActivityTransitionEvent event : result.a()) {
			for (final ActivityTransitionListener listener : listeners.observers) {
				listener.onActivityTransition(event);
			}
		}
	}
}
