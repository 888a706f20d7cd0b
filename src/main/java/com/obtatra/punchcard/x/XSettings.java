/*
 * Notification preferences for push and email, each with an enabled flag and a frequency code,
 * plus static helpers that turn frequency text into a code and back.
 */
package com.obtatra.punchcard.x;

public class XSettings {

	/**
	 * Returned by interpret for any text it does not recognise; encode turns it into the empty
	 * string.
	 */
	public static final int UNDETERMINED = -1;

	public static final int ASTHEYHAPPEN = 1;
	public static final int ONCEADAY = 2;
	public static final int ONCEAWEEK = 3;
	
	private boolean pushenabled;
	/**
	 * A new XSettings holds 0 here, which matches none of the constants, so encode turns it into
	 * "".
	 */
	private int pushfrequency;
	private boolean emailenabled;
	private int emailfrequency;
	private String emailaddress;
	
	public boolean isPushEnabled() {
		return pushenabled;
	}
	
	public void setPushEnabled(final boolean _pushenabled) {
		pushenabled = _pushenabled;
	}

	public int getPushFrequency() {
		return pushfrequency;
	}
	
	public void setPushFrequency(final int _pushfrequency) {
		pushfrequency = _pushfrequency;
	}

	public boolean isEmailEnabled() {
		return emailenabled;
	}
	
	public void setEmailEnabled(final boolean _emailenabled) {
		emailenabled = _emailenabled;
	}
	
	public int getEmailFrequency() {
		return emailfrequency;
	}
	
	public void setEmailFrequency(final int _emailfrequency) {
		emailfrequency = _emailfrequency;
	}

	public String getEmailAddress() {
		return emailaddress;
	}

	public void setEmailAddress(final String _emailAddress) {
		emailaddress = _emailAddress;
	}

	public static int interpret(final String _frequency) {
		int frequency = XSettings.UNDETERMINED;
		// Dots become spaces and the ends are trimmed, so "Once a day." becomes "Once a day" and
		// matches regardless of case; null becomes "null" and gives UNDETERMINED.
		final String freq = (""+_frequency).replace('.',' ').trim();
		if ("as they happen".equalsIgnoreCase(freq)) {
			frequency = XSettings.ASTHEYHAPPEN;
		}
		if ("once a day".equalsIgnoreCase(freq)) {
			frequency = XSettings.ONCEADAY;
		}
		if ("once a week".equalsIgnoreCase(freq)) {
			frequency = XSettings.ONCEAWEEK;
		}
		return frequency;
	}
	
	public static String encode(final int frequency) {
		String string = "";
		switch (frequency) {
		case XSettings.ASTHEYHAPPEN:
			string = "as they happen";
			break;
		case XSettings.ONCEADAY:
			string = "once a day";
			break;
		case XSettings.ONCEAWEEK:
			string = "once a week";
			break;
		case XSettings.UNDETERMINED:
			string = "";
			break;
		// Any other code also gives "", the same as UNDETERMINED.
		default:
			break;
		}
		return string;
	}

}
