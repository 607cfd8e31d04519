package com.talvilor.android.library;

import android.content.Context;
import android.content.IntentFilter;

import java.util.Iterator;
import java.util.LinkedList;

final class ReceiverRegistry {
    private final LinkedList<ReceiverBase> receivers;

    ReceiverRegistry() {
        super();
        this.receivers = new LinkedList();
    }

    final void unregisterAll(Context context) {
        Iterator iterator = this.receivers.iterator();

        while (iterator.hasNext()) {
            ReceiverBase receiver = (ReceiverBase) iterator.next();
            try {
                if (receiver.canReceive(context)) {
                    context.unregisterReceiver(receiver);
                }
            }
            catch (Throwable ignored) {
            }
        }

        this.receivers.clear();
    }

    final void registerAll(Context context) {
        PowerReceiver power = new PowerReceiver();

        if (power.canReceive(context)) {
            this.receivers.add(power);
        }

        NetworkReceiver network = new NetworkReceiver();

        if (network.canReceive(context)) {
            this.receivers.add(network);
        }

        Iterator iterator = this.receivers.iterator();

        while (iterator.hasNext()) {
            ReceiverBase receiver = (ReceiverBase) iterator.next();
            try {
                if (!receiver.canReceive(context)) continue;
                if (receiver.filter == null) {
                    receiver.filter = new IntentFilter();
                    for (String action : receiver.getActions()) {
                        receiver.filter.addAction(action);
                    }
                }

                context.registerReceiver(receiver, receiver.filter);
            }
            catch (Throwable ignored) {
            }
        }
    }
}
