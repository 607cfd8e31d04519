package id.unify.sdk;

import id.unify.sdk.common.Identifier;

/** Told when a trigger fires. */
interface TriggerListener {
    void onTrigger(Identifier trigger);
}
