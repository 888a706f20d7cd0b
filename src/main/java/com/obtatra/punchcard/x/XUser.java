/*
 * Holds a user's profile fields as strings, each starting empty, and checks input in its setters.
 * Setters that throw one of the nested exceptions reject the value and leave the field unchanged.
 * The setters that do not throw silently ignore blank input. setNames splits a single full name
 * into first and last names.
 */
package com.obtatra.punchcard.x;

import jargon.x.android.Util;

public class XUser {

	/**
	 * Each exception carries no message or fields; only its type tells the caller which field
	 * failed.
	 */
	public static class BadEmailException extends Exception {
		private static final long serialVersionUID = 3909976874621516671L;
	}

	public static class BadNumberException extends Exception {
		private static final long serialVersionUID = 3909976874621516672L;
	}

	public static class BadPasswordException extends Exception {
		private static final long serialVersionUID = 3909976874621516673L;
	}

	public static class BadGenderException extends Exception {
		private static final long serialVersionUID = 3909976874621516674L;
	}

	public static class BadDOBException extends Exception {
		private static final long serialVersionUID = 3909976874621516675L;
	}

	public static class BadNameException extends Exception {
		private static final long serialVersionUID = 3909976874621516670L;
	}

	private String email = "";
	private String number = "";
	private String password = "";
	private String firstname = "";
	private String lastname = "";
	private String gender = "";
	private String dob = "";

	public String getEmail() { return email; }
	public void setEmail(String email) throws BadEmailException {
		if (Util.isBlank(email)) throw new BadEmailException();
		// The address needs an '@' after at least one character: "a@b" passes, while "@b" gives
		// index 0 and fails. Nothing after the '@' is checked.
		if (email.indexOf('@') < 1) throw new BadEmailException();
		this.email = email;
	}

	public String getNumber() { return number; }
	public void setNumber(String number) {
		if (!Util.isBlank(number))
			this.number = number;
	}

	public String getPassword() { return password; }
	public void setPassword(String password) {
		if (!Util.isBlank(password))
			this.password = password;
	}

	public void setPassword(String password1, String password2) throws BadPasswordException {
		// Both entries must be non-blank and match exactly, case included, or nothing is stored.
		if (Util.isBlank(password1) || Util.isBlank(password2))
			throw new BadPasswordException();
		if (!password1.equals(password2))
			throw new BadPasswordException();
		this.password = password1;
	}

	public String getFirstName() { return firstname; }
	public void setFirstName(String firstname) throws BadNameException {
		if (Util.isBlank(firstname))
			throw new BadNameException();
		this.firstname = firstname;
	}

	public String getLastName() { return lastname; }
	public void setLastName(String lastname) throws BadNameException {
		if (Util.isBlank(lastname))
			throw new BadNameException();
		this.lastname = lastname;
	}

	public void setNames(String name) {
		if (!Util.isBlank(name)) {
			// Splits on single spaces: "Ann Lee Smith" gives "Ann" and "Smith" and drops the
			// middle part. A lone "Ann" sets only the first name and keeps the old last name. "
			// Ann" gives an empty first name.
			String[] names = name.split(" ");
			if ((names != null) && (names.length >= 2)) {
				firstname = names[0];
				lastname = names[names.length-1];
			} else
				firstname = name;
		}
	}

	public String getGender() { return gender; }
	public void setGender(String gender) {
		if (!Util.isBlank(gender))
			this.gender = gender;
	}

	public String getDOB() { return dob; }
	public void setDOB(String dob) {
		if (!Util.isBlank(dob))
			this.dob = dob;
	}

}
