/*
 * Plain holder filled through setters: strings as received, a nested Punch for the last punch, the
 * category list and the settings.
 */
package com.obtatra.punchcard.x;

import java.util.LinkedList;
import java.util.List;

/**
 * The home screen's data: the user, the last punch, the categories and the settings.
 */
public class XHome {

	/**
	 * The user's last punch.
	 */
	public static class Punch {

		/**
		 * All four stay null until set.
		 */
		private String status;
		private String date;
		private String prize;
		private String location;

		public void setStatus(final String _status) {
			status = _status;
		}

		public void setDate(final String _date) {
			date = _date;
		}

		public void setPrize(final String _prize) {
			prize = _prize;
		}

		public void setLocation(final String _location) {
			location = _location;
		}

	}

	/**
	 * Final and starting empty: callers add to it in place rather than replacing it.
	 */
	public final List<XCategory> categorys = new LinkedList<XCategory>();
	private String thumbnail;
	private String name;
	private String location;
	/**
	 * Points are kept as text; nothing here parses them.
	 */
	private String points;
	private String adurl;
	/**
	 * Null until setLastPunch is called.
	 */
	private Punch lastpunch;
	private XSettings settings;

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(final String _thumbnail) {
		thumbnail = _thumbnail;
	}

	public String getName() {
		return name;
	}

	public void setName(final String _name) {
		name = _name;
	}

	public void setLocation(final String _location) {
		location = _location;
	}

	public void setPoints(final String _points) {
		points = _points;
	}

	public void setAdURL(final String _adurl) {
		adurl = _adurl;
	}

	public void setLastPunch(final Punch _lastpunch) {
		lastpunch = _lastpunch;
	}

	/**
	 * Null when the server sent no settings.
	 */
	public XSettings getSettings() {
		return settings;
	}

	public void setSettings(final XSettings _settings) {
		settings = _settings;
	}

}
