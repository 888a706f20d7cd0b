package com.obtatra.punchcard.x.facebook;

public interface OnFacebookLoginCompleteListener {
	
	/**
	 * This will be called when the login was successful.
	 * 
	 * @param info - the associated info from the me result.
	 */
	public void successLogin(FacebookInfo info);
	
	/**
	 * This will be called if there was a failed login attempt.
	 */
	public void failedLogin();
	
	/**
	 * Called when the user dismisses the login dialog. No profile request is made.
	 */
	public void loginCancelled();

}
