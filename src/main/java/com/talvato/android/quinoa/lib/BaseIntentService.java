package com.talvato.android.quinoa.lib;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Base of the SDK's intent services: hands each non-null intent to handleIntent on the service's
 * worker thread.
 */
public abstract class BaseIntentService extends IntentService {

    public BaseIntentService(final String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            handleIntent(intent);
        }
    }

    protected abstract void handleIntent(@NonNull Intent intent);
}
