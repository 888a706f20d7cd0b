/*
 * Routes in-app URLs whose host is v3 to the shared Controller. reference parses the URL and picks
 * a handler by path, ignoring case. The handler posts query parameters as numbered string
 * requests, then the branch issues follow-up requests. For screens, that follow-up is the class
 * name to open. Unknown paths under v3 are silently ignored. Other hosts raise an exception that,
 * like any failure along the way, is caught and logged, so callers never see it.
 */
package com.obtatra.punchcard.x;

import android.net.Uri;

import com.android.x.camera.CameraPermissionActivity;
import com.obtatra.punchcard.x.screen.Card;
import com.obtatra.punchcard.x.screen.MapItMap;
import com.obtatra.punchcard.x.screen.Receipt;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

public class Bridge {
	
	/**
	 * When true, cardshowcard and cardshowmap turn each '*' in the location id into a space and
	 * trim the ends, e.g. "**12*" becomes "  12 " and then "12".
	 */
	private static boolean trimlocationids = false;

	// dispatches a v3 url to the matching controller requests; exceptions are logged
	public static void reference(final String url) {
DBG.m("Bridge.reference "+url);
		try {
			final Uri uri = Uri.parse(url);
			final String host = uri.getHost();
			final String path = uri.getPath();
			if ("v3".equalsIgnoreCase(host)) {
				if ("/card.share.popupmenu".equalsIgnoreCase(path)) {
					cardsharepopupmenu(uri);
					// Each handler runs before the follow-up request, so its parameter values
					// reach the controller first.
					Controller.instance.requestBOOL(44, true);
				}
				else if ("/share.popupmenu".equalsIgnoreCase(path)) {
					sharepopupmenu(uri);
					Controller.instance.requestBOOL(75, true);
				}
				else if ("/card.view.receipt".equalsIgnoreCase(path)) {
					cardviewreceipt(uri);
					final String classname = Receipt.class.getName();
					// Request 1 carries the fully qualified class name of the screen to open.
					Controller.instance.requestSTRING(1, classname);
				}
				else if ("/card.punchit.camera".equalsIgnoreCase(path)) {
					cardpunchitcamera(uri);
					final String classname = CameraPermissionActivity.class.getName();
					// The camera path opens CameraPermissionActivity rather than the camera
					// screen, so the permission is checked first.
					Controller.instance.requestSTRING(1, classname);
				}
				else if ("/card.show.card".equalsIgnoreCase(path)) {
					cardshowcard(uri);
					final String classname = Card.class.getName();
					Controller.instance.requestSTRING(1, classname);
				}
				else if ("/card.show.map".equalsIgnoreCase(path)) {
					cardshowmap(uri);
					final String classname = MapItMap.class.getName();
					Controller.instance.requestSTRING(1, classname);
				}
				else if ("/banner.show.offer".equalsIgnoreCase(path)) {
					bannershowoffer(uri);
					Controller.instance.requestINT(77, 3);
					Controller.instance.requestINT(900, 4);
					Controller.instance.requestBOOL(908, true);
				}
				else if ("/kiip.moment".equalsIgnoreCase(path)) {
					kiipmoment(uri);
				}
				else if ("/mpoints.earn".equalsIgnoreCase(path)) {
					sessionmaction(uri);
				}
				else if ("/offerbox.serve".equalsIgnoreCase(path)) {
					offerboxrequest(uri);
				}
			}
			else {
				// Thrown only to reach the catch below, which logs it. A URL with no host lands
				// here too, because "v3".equalsIgnoreCase(null) is false.
				throw new Exception("UNSUPPORTED HOST: "+host);
			}
		}
		catch (Exception x) {
DBG.m(x);
		}
	}

	private static void cardsharepopupmenu(final Uri uri) {
		// getQueryParameter gives null for an absent parameter, and here that null is passed on as
		// is.
		Controller.instance.requestSTRING(2001, uri.getQueryParameter("sharetext"));
	}

	private static void sharepopupmenu(final Uri uri) {
		Controller.instance.requestSTRING(2001, uri.getQueryParameter("sharetext"));
	}

	private static void cardviewreceipt(final Uri uri) throws Exception {
		Controller.instance.requestSTRING(500, uri.getQueryParameter("urllo"));
		Controller.instance.requestSTRING(501, uri.getQueryParameter("urlhi"));
		Controller.instance.requestSTRING(502, uri.getQueryParameter("title"));
	}

	private static void cardpunchitcamera(final Uri uri) throws Exception {
	}

	private static void cardshowcard(final Uri uri) {
		// Concatenating with "" turns a missing parameter into the text "null" instead of a null
		// reference. kiipmoment, sessionmaction and offerboxrequest do the same.
		String locationid = ""+uri.getQueryParameter("locationid");
		if (trimlocationids) {
			locationid = locationid.replace('*', ' ').trim();
		}
		Controller.instance.requestSTRING(73, locationid);
	}

	private static void cardshowmap(final Uri uri) {
		String locationid = ""+uri.getQueryParameter("locationid");
		if (trimlocationids) {
			locationid = locationid.replace('*', ' ').trim();
		}
		Controller.instance.requestSTRING(74, locationid);
	}

	private static void bannershowoffer(final Uri uri) {
		Controller.instance.requestSTRING(51, uri.getQueryParameter("offerid"));
		Controller.instance.requestSTRING(52, uri.getQueryParameter("url"));
	}

	private static void kiipmoment(final Uri uri) {
		final String momentname = ""+uri.getQueryParameter("name");
		Controller.instance.requestSTRING(2600, momentname);
	}

	private static void sessionmaction(final Uri uri) {
		final String actionname = ""+uri.getQueryParameter("name");
		Controller.instance.requestSTRING(2610, actionname);
	}

	private static void offerboxrequest(final Uri uri) {
		final String keywords = ""+uri.getQueryParameter("keywords");
		Controller.instance.requestSTRING(2630, keywords);
	}

	/**
	 * Private constructor, since the class is used only through its static methods.
	 */
	private Bridge() {
	}
}
