/*
 * Opens a Page on an offer URL and focuses the first child of the cover's parent, as a tap on a
 * link would. It then hands Bridge a punchcard offerbox reference with keywords, and passes when
 * the page starts ADActivity.
 */
package com.obtatra.punchcard.x;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.screen.Page;
import com.pelreto.obtatra.android.sdk.ADActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferBoxTest {

    @Test public void anOfferBoxLinkInAPagePresentsAnAdForItsKeywords() throws Exception {
        Page page = Robolectric.buildActivity(Page.class,
                new Intent().putExtra("url", "https://api.service.example/api/v4/offer/o1")).setup().get();
        // The user taps the link in the page, which has the focus then.
        shadowOf(page).setCurrentFocus(((ViewGroup) page.findViewById(R.id.xpagecover).getParent()).getChildAt(0));

        Bridge.reference("punchcard://v3/offerbox.serve?keywords=coffee");

        // getNextStartedActivity returns null until something starts, so await keeps idling the
        // main looper for up to 3000 rounds of 10 ms before failing.
        Intent started = Phone.await(() -> shadowOf(page).getNextStartedActivity());
        assertEquals(ADActivity.class.getName(), started.getComponent().getClassName());
    }
}
