package com.talvato.android.quinoa.lib.configuration;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvato.android.quinoa.lib.BaseIntentService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;

import java.io.File;

/**
 * Brings the SDK configuration into the config file. The service does not download it: it works
 * from the file a download writes, at getConfigFilePath.
 */
public class ConfigDownloadService extends BaseIntentService {

    public static final String ACTION_INSTANT_RUN = "action_instant_run";

    public static final String EXTRA_TESTING_FEATURE = "extra_testing_feature";

    public ConfigDownloadService() {
        super("ConfigDownloadService");
    }

    public static String getConfigFilePath(final QuinoaContext quinoaContext) {
        return new File(quinoaContext.getContext().getFilesDir(), "sense360_config.json").getPath();
    }

    /**
     * An instant run loads the config file now. When a testing feature asked for it, the outcome
     * goes to that feature's notification.
     */
    @Override
    protected void handleIntent(@NonNull final Intent intent) {
        if (ACTION_INSTANT_RUN.equals(intent.getAction())) {
            final QuinoaContext quinoaContext = new QuinoaContext(getApplicationContext());
            final ConfigSettingsStatusResult result = new ConfigFileReader().loadFromJson(getConfigFilePath(quinoaContext));
            if (intent.getSerializableExtra(EXTRA_TESTING_FEATURE) == TestingFeatureType.DATA_COLLECTION) {
                new DataCollectionVerification(quinoaContext).showNotification(
                        result != null ? "Configuration loaded" : "No configuration", false);
            }
        }
    }
}
