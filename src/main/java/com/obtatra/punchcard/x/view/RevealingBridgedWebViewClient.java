package com.obtatra.punchcard.x.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatra.punchcard.x.Bridge;

/**
 * Shows the web view's cover while a page loads and takes it down once the page is done. The
 * app's own links (host "v3") go to Bridge instead of being loaded.
 */
public class RevealingBridgedWebViewClient extends WebViewClient {
	
	private final Revealer revealer;
	
	public RevealingBridgedWebViewClient( final RevealingBridgedWebView revealer ) {
		this.revealer = revealer;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading( final WebView view, final String url ) {
		if ( "v3".equalsIgnoreCase( Uri.parse( url ).getHost() ) ) {
			Bridge.reference( url );
			return true;
		}
		return false;
	}
	
	@Override
	public void onPageStarted( final WebView view, final String url, final Bitmap favicon ) {
		super.onPageStarted( view, url, favicon );
		this.revealer.show();
	}
	
	@Override
	public void onPageFinished( final WebView view, final String url ) {
		super.onPageFinished( view, url );
		this.revealer.hide();
	}
	
}
