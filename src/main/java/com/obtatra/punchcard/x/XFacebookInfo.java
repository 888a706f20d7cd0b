package com.obtatra.punchcard.x;

/**
 * The Facebook details a Facebook login sends to the server.
 */
public class XFacebookInfo {

	public final String facebookid;
	private String name;
	private String gender;
	private String link;
	private String email;

	public XFacebookInfo(final String _facebookid) {
		super();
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
