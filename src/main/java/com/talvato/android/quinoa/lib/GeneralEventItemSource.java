/*
 * Builds its AppContext once in the constructor from the config id, app id, app version and stored
 * user id, with parent type NONE. Every later getAppContext call returns that same object.
 */
package com.talvato.android.quinoa.lib;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ParentEventType;

/**
 * Event source for general events, which belong to no visit.
 */
class GeneralEventItemSource implements EventItemSource {

    private final AppContext appContext;

    GeneralEventItemSource(final QuinoaContext quinoaContext, final int configId) {
        appContext = new AppContext.Builder(configId, quinoaContext.getAppId(), quinoaContext.getAppVersion(),
                new UserDataManager(quinoaContext).getUserId(), ParentEventType.NONE).build();
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }
}
