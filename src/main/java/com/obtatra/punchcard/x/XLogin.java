/*
 * Result of an XAPI login, holding the user token it returned.
 */
package com.obtatra.punchcard.x;

public class XLogin {
	
	public final String usertoken;
	
	XLogin(final String _usertoken) {
		super();
		usertoken =_usertoken; 
	}

}
