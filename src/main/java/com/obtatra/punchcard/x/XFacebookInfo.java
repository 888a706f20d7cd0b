package com.obtatra.punchcard.x;

import com.obtatra.punchcard.x.facebook.FacebookInfo;

/**
 * The Facebook details a Facebook login sends to the server: the "me" details under the user's
 * Facebook id.
 */
public class XFacebookInfo extends FacebookInfo {

	public final String facebookid;

	public XFacebookInfo(final String _facebookid) {
		super();
		facebookid = _facebookid;
		setFacebookId(_facebookid);
	}

}
