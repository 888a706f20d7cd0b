/*
 * Checks that a camera event is reported inside an analytics session by reading what is logged
 * under the FlurryAgent tag between begSession and endSession.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XAnalyticsTest {

    @Test public void aCameraEventIsReportedInTheSession() {
        Context context = RuntimeEnvironment.getApplication();

        XAnalytics.begSession(context);
        XAnalytics.snappedCamera();
        XAnalytics.endSession(context);

        List<String> reported = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
            reported.add(item.msg.replaceAll("session \\d+", "session"));
        assertEquals(3, reported.size());
        assertEquals("session started (YOUR_FLURRY_API_KEY)", reported.get(0));
        assertEquals("event PressedCameraShutter {} in session", reported.get(1));
        assertEquals("session ended", reported.get(2));
    }
}
