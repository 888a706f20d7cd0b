package com.obtatra.punchcard.x.facebook;

/**
 * Called once per logout call, after success or a logged I/O error.
 */
public interface OnFacebookLogoutCompleteListener {
	/**
	 * This will be called when the logout is complete.
	 */
	public void finishedLogoutFacebook();

}
