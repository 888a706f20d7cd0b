package com.obtatra.punchcard.x;

/**
 * The app's constants.
 */
public class PC {

	/**
	 * Hosts of the punch-card service; a deep link to one of them opens inside the app (Launch).
	 */
	public static final String[] PUNCHCARDHOSTS = {
		"app.example",
		"files.app.example",
		"api.app.example",
		"api.service.example",
		"api.stampservice.example"
	};

	/**
	 * Asked for on a Facebook login: the "me" answer's email, and posting to the user's feed.
	 */
	public static final String[] FACEBOOKPERMISSIONS = {
		"email",
		"publish_stream"
	};

	/**
	 * Printable form of a server error type, for the log.
	 */
	public static String resterror(final int type) {
		return "RESTERROR<" + type + ">";
	}

	private PC() {
	}

}
