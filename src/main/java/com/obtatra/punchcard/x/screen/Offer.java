/*
 * Screen for one offer chosen by a messageid extra. It clears Controller STRING property 52 and
 * starts OfferAsyncTask to look the offer up. Property 1 moves to the named screen without
 * finishing this one, 906 asks for confirmation, 907 deletes through OfferDeleteAsyncTask, and 905
 * closes the screen.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.view.Confirmation;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Offer extends ShareScreen {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			final String messageid = extras.getString("messageid");
			if (messageid != null) {
				Controller.instance.requestSTRING(52, null);
				OfferAsyncTask task = new OfferAsyncTask(messageid);
				task.execute();
			}
		}
		this.setContentView(R.layout.xoffer);
	}

	@Override
	public void modified(final int property) {
		super.modified(property);
		switch (property) {
		case 905:
			this.finish();
			break;
		case 1:
			this.screen(false);
			break;
		case 906:
			requestdelete();
			break;
		case 907:
			delete();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void requestdelete() {
		final String offerid = Controller.querySTRING(51);
		// Confirmation is shown only when STRING property 51 holds an id, which OfferAsyncTask
		// stores after a successful lookup.
		if (offerid != null) {
			//confirm to delete
			Confirmation.confirmOfferRequestDelete(this, R.string.xwarning,
					R.string.xoffersmyoffersdeletemessage);
		}
	}

	private static void delete() {
		try {
			// Read again here rather than passed in, so the id deleted is whatever property 51
			// holds when 907 arrives.
			final String offerid = Controller.querySTRING(51);
			OfferDeleteAsyncTask task = new OfferDeleteAsyncTask(offerid);
			task.execute();
		} catch (Exception xx) {
			DBG.m(xx);
		}
	}
	

}
