/*
 * Checks with Robolectric that a device-idle-mode broadcast, sent after Sense360.start with
 * visit-detector debug logging switched on by a config file, starts DeviceIdleModeChangedService
 * with the extra "dozemode" set to "dozemodestarted". It also checks that running that service
 * with the same intent writes a regular event whose event_type is device_idle_mode_doze. The
 * preferences provider is built for each test and shut down after it.
 */
package com.talvato.android.quinoa.lib.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.events.EventType;
import com.talvato.android.quinoa.lib.preferences.MultiProcessPreferencesProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdleModeChangedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The provider is registered under the app's package name followed by
     * .provider.quinoapreferences, and shutdown releases it after each test.
     */
    private final MultiProcessPreferencesProvider provider = Robolectric.buildContentProvider(MultiProcessPreferencesProvider.class)
            .create(app.getPackageName() + ".provider.quinoapreferences").get();

    @After public void shutdown() { provider.shutdown(); }

    @Test public void anIdleModeChangeIsLoggedAsADozeEvent() throws Exception {
        QuinoaContext qc = new QuinoaContext(app);
        // The config is written before Sense360.start so that the start can read it with
        // VISIT_DETECTOR debug logging on.
        Files.write(new File(ConfigDownloadService.getConfigFilePath(qc)).toPath(),
                "{\"sensor_config_settings\":{\"general_sections\":{\"VISIT_DETECTOR\":{\"debugLoggingEnabled\":true}}}}".getBytes("UTF-8"));
        Sense360.start(app, false);
        // The shadow PowerManager reports idle mode, which is why the extra expected below is
        // dozemodestarted.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(true);
        // AsyncTasks now run on the calling thread, so their work is finished within the looper
        // idle below rather than later.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        app.sendBroadcast(new Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
        // Runs the queued main-looper work, so the broadcast is delivered and its receiver has
        // acted before the started services are checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeviceIdleModeChangedService.class.getName(), started.getComponent().getClassName());
        assertEquals("dozemodestarted", started.getStringExtra("dozemode"));
        // The started service does not run by itself here, so the test builds it and hands it the
        // same intent through handleIntent.
        Robolectric.buildIntentService(DeviceIdleModeChangedService.class, started).create().get().handleIntent(started);
        File[] files = qc.getEventDirectory(EventType.REGULAR).listFiles();
        // Only the first file in the directory is read, and its JSON must begin with event_type
        // device_idle_mode_doze.
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").startsWith("{\"event_type\":\"device_idle_mode_doze\""));
    }
}
