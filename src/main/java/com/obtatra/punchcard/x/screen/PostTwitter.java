/*
 * Compose screen for a tweet, prefilled from Controller STRING property 2001. Property 2005 posts
 * the edited text through XTwitter, reports the share complete to SessionMProxy and then finishes.
 * Property 2003 only finishes. onDestroy calls cancelShare in every case, including after a post.
 */
package com.obtatra.punchcard.x.screen;

import android.os.Bundle;
import android.widget.EditText;

import com.obtatra.punchcard.R;
import com.obtatra.punchcard.x.SessionMProxy;
import com.obtatra.punchcard.x.XTwitter;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class PostTwitter extends Screen {
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xtwitterpostal);
		String sharetext = Controller.querySTRING(2001);
		EditText tweet = (EditText) this.findViewById(R.id.tweet);
		tweet.setText(sharetext);
	}

	@Override
	public void modified(final int property) {
		switch (property) {
		case 2005:
			postal();
			this.finish();
			break;
		case 2003:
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
	
	private void postal(){
		try {
			EditText tweet = (EditText) this.findViewById(R.id.tweet);
			// completeShare is reached only if post does not throw; a failure is logged and the
			// caller still finishes.
			XTwitter.instance.post(tweet.getText().toString());
			SessionMProxy.instance.completeShare();
		} catch (Exception xx) {
			DBG.m(xx);
		}
	}

}
