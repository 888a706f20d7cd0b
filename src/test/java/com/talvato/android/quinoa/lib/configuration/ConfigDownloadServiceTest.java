/*
 * Runs ConfigDownloadService's instant-run action for the data-collection feature and reads the
 * status text it posts under notification id 888. handleIntent is called directly on the built
 * service, so each run finishes before the assertions. The first run happens with no config file
 * on disk. The second run happens after a minimal config has been written to the path the service
 * reads.
 */
package com.talvato.android.quinoa.lib.configuration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloadServiceTest {

    @Test public void anInstantRunForDataCollectionReportsTheLoadedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ConfigDownloadService.class).setAction("action_instant_run")
                .putExtra("extra_testing_feature", TestingFeatureType.DATA_COLLECTION);
        // create() gives a service attached to the test application, so its notifications reach
        // the shadowed NotificationManager.
        ConfigDownloadService service = Robolectric.buildIntentService(ConfigDownloadService.class, intent).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.handleIntent(intent);
        // In a fresh test environment no config file exists, so the first run reports "No
        // configuration".
        assertEquals("No configuration", shadowOf(manager).getNotification(888).extras.getString(Notification.EXTRA_TEXT));

        // A config with only config_id 3 is enough for the second run to report "Configuration
        // loaded". It posts under the same id 888, so it replaces the first notification.
        Files.write(new File(ConfigDownloadService.getConfigFilePath(new QuinoaContext(app))).toPath(), "{\"config_id\":3}".getBytes("UTF-8"));
        service.handleIntent(intent);
        assertEquals("Configuration loaded", shadowOf(manager).getNotification(888).extras.getString(Notification.EXTRA_TEXT));
    }
}
