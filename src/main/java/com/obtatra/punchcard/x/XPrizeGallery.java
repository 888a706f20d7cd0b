package com.obtatra.punchcard.x;

/**
 * The prize gallery, a page the app loads by its URL.
 */
public class XPrizeGallery {

	private String url;

	public String getURL() {
		return url;
	}

	public void setURL(final String _url) {
		url = _url;
	}

}
