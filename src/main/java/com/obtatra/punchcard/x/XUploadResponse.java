/*
 * Holds an upload token fixed at construction and a settable webview string, which stays null
 * until setWebView is called.
 */
package com.obtatra.punchcard.x;

public class XUploadResponse {

	private String webview;
	public final String uploadtoken;

	public XUploadResponse(String uploadtoken) {
		this.uploadtoken = uploadtoken;
	}

	public String getWebView() {
		return webview;
	}

	public void setWebView(String webview) {
		this.webview = webview;
	}

}
