/*
 * Compose screen for a Facebook status, prefilled from Controller STRING property 2001. Property
 * 2004 posts the edited text through XFacebook, reports the share complete to SessionMProxy and
 * then finishes. Property 2002 only finishes. onDestroy calls cancelShare in every case, including
 * after a successful post.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;
import android.widget.EditText;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.XFacebook;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class PostFacebook extends Screen {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xfacebookpostal);
		String sharetext = Controller.querySTRING(2001);
		EditText status = (EditText) this.findViewById(R.id.status);
		status.setText(sharetext);
	}

	@Override
	public void modified(final int property) {
		switch (property) {
		case 2004:
			postal();
			this.finish();
			break;
		case 2002:
			this.finish();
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
		SessionMProxy.instance.cancelShare();
	}

	private void postal() {
		try {
			EditText status = (EditText) this.findViewById(R.id.status);
			// completeShare runs only if post returns without throwing; a failure is logged and
			// the screen still finishes.
			XFacebook.instance.post(status.getText().toString());
			SessionMProxy.instance.completeShare();
		} catch (Exception xx) {
			DBG.m(xx);
		}
	}
	
}
