/*
 * A null intent is dropped before tracing, so receive can rely on its NonNull contract. The name
 * given to the constructor labels every trace line of the subclass.
 */
package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Base of the SDK's receivers: traces each broadcast and hands non-null intents to receive.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    private final Tracer tracer;

    public BaseReceiver(final String name) {
        this.tracer = new Tracer(name);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null) {
            // A broadcast with no action traces as "Received null", because string concatenation
            // turns a null into "null".
            tracer.trace("Received " + intent.getAction());
            receive(context, intent);
        }
    }

    public abstract void receive(Context context, @NonNull Intent intent);
}
