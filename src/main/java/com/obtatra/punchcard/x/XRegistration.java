/*
 * Result of XAPI.pitchRegistration, holding the user token the server returned.
 */
package com.obtatra.punchcard.x;

public class XRegistration {
	
	public final String usertoken;
	
	XRegistration(final String _usertoken) {
		super();
		usertoken =_usertoken; 
	}
	
}
