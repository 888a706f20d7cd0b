/*
 * Carries five of the user's details as strings, each stored and returned unchanged by its setter
 * and getter. Every field is null until its setter runs, and nothing is checked.
 */
package com.obtatra.punchcard.x.facebook;

/**
 * The user's details from Facebook's "me" answer (MeRequestListener).
 */
public class FacebookInfo {

	private String facebookid;
	private String name;
	private String gender;
	private String link;
	private String email;

	public String getFacebookId() {
		return facebookid;
	}

	public void setFacebookId(final String _facebookid) {
		facebookid = _facebookid;
	}

	public String getName() {
		return name;
	}

	public void setName(final String _name) {
		name = _name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(final String _gender) {
		gender = _gender;
	}

	public String getLink() {
		return link;
	}

	public void setLink(final String _link) {
		link = _link;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String _email) {
		email = _email;
	}

}
