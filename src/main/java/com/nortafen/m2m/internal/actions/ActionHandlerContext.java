/*
 * Carries the Android Context that an action handler runs with and returns it unchanged from
 * androidContext.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;

/**
 * What an action handler runs with.
 */
public class ActionHandlerContext {
    private final Context context;

    public ActionHandlerContext(Context context) {
        this.context = context;
    }

    public Context androidContext() {
        return context;
    }
}
