package com.talvato.android.quinoa.lib;

import com.talvato.android.quinoa.lib.components.AppContext;

/**
 * Supplies the app and user context written with every event.
 */
public interface EventItemSource {

    AppContext getAppContext();
}
