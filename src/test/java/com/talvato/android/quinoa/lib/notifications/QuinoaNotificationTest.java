/*
 * Checks QuinoaNotification validation and the round trips of QuinoaNotificationEvent.
 * Notifications are parsed with GlobalGson from SHOWABLE, which holds six string fields and no
 * interval. isValidToShow accepts it without an interval, while isValid also needs one. The event
 * is written to a Parcel, read back through CREATOR, and serialised to JSON with fixed field
 * names.
 */
package com.talvato.android.quinoa.lib.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talvato.android.quinoa.lib.GlobalGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuinoaNotificationTest {

    /**
     * The six fields a notification needs to be shown; tests add ",\"interval\":60" or change the
     * url value.
     */
    private static final String SHOWABLE = "\"id\":\"n1\",\"title\":\"t\",\"text\":\"x\",\"ticker\":\"k\",\"url\":\"u\",\"redirect_handler\":\"r\"";

    @Test public void aNotificationIsValidWithAllItsStringsAndAnInterval() {
        QuinoaNotificationValidator validator = new QuinoaNotificationValidator();

        assertTrue(validator.isValid(GlobalGson.INSTANCE.fromJson("{" + SHOWABLE + ",\"interval\":60}", QuinoaNotification.class)));
        QuinoaNotification noInterval = GlobalGson.INSTANCE.fromJson("{" + SHOWABLE + "}", QuinoaNotification.class);
        assertTrue(validator.isValidToShow(noInterval));
        // The same notification fails isValid only because it has no interval.
        assertFalse(validator.isValid(noInterval));
        // Only the url value "u" matches the quoted pattern, since the key is "url"; replacing it
        // gives the four-character text "null", which isValidToShow rejects.
        assertFalse(validator.isValidToShow(GlobalGson.INSTANCE.fromJson("{" + SHOWABLE.replace("\"u\"", "\"null\"") + "}", QuinoaNotification.class)));
    }

    @Test public void aNotificationEventKeepsItsFieldsThroughAParcelAndJson() {
        QuinoaNotificationEvent event = new QuinoaNotificationEvent("n1", QuinoaNotificationEvent.ACTION_CLICKED, 1500);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // The parcel has to be rewound to position 0 before it can be read back.
        parcel.setDataPosition(0);

        // The event read back must compare equal to the one written, so every field survives the
        // parcel.
        assertEquals(event, QuinoaNotificationEvent.CREATOR.createFromParcel(parcel));
        assertEquals("{\"notification_id\":\"n1\",\"action_id\":2,\"timestamp\":1500}", GlobalGson.INSTANCE.toJson(event));
        // The tag joins the notification id, the action id (2 for ACTION_CLICKED) and the
        // timestamp with underscores.
        assertEquals("n1_2_1500", event.getTag());
    }
}
