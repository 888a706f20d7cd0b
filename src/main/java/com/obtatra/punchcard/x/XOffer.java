/*
 * Holds one offer of the user's around a fixed id: its type code, display texts, category, link,
 * read flag and group count. Each field is stored and returned unchanged through its own getter
 * and setter pair. Nothing is validated, and fields stay null, zero or false until set.
 */
package com.obtatra.punchcard.x;

/**
 * One offer of the user's: type 1 a message, 2 a reward, 3 a prize.
 */
public class XOffer {

	/**
	 * Final and public, so the offer keeps the id it was built with.
	 */
	public final String id;
	/**
	 * Stays 0 until setType is called, which is none of the three codes in the class comment.
	 */
	private int type;
	private String name;
	private String date;
	private String address;
	private String summary;
	private String subtext;
	private String timeremaining;
	private String redtext;
	private String category;
	private String url;
	/**
	 * False until setRead(true), so a new offer counts as unread.
	 */
	private boolean read;
	/**
	 * How many offers the group this one leads holds (MyOffersAdapter); 0 until set.
	 */
	private int count;

	public XOffer(final String _id) {
		super();
		id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(final int _type) {
		// Any int is accepted; nothing limits the value to 1, 2 or 3.
		type = _type;
	}

	public String getName() {
		return name;
	}

	public void setName(final String _name) {
		name = _name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(final String _date) {
		date = _date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String _address) {
		address = _address;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(final String _summary) {
		summary = _summary;
	}

	public String getSubtext() {
		return subtext;
	}

	public void setSubtext(final String _subtext) {
		subtext = _subtext;
	}

	public String getTimeRemaining() {
		return timeremaining;
	}

	public void setTimeRemaining(final String _timeremaining) {
		timeremaining = _timeremaining;
	}

	public String getRedText() {
		return redtext;
	}

	public void setRedText(final String _redtext) {
		redtext = _redtext;
	}

	/**
	 * A category id, or null when the offer has none.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(final String _category) {
		category = _category;
	}

	public String getURL() {
		return url;
	}

	public void setURL(final String _url) {
		url = _url;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(final boolean _read) {
		read = _read;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Any int is stored as given, zero and negative values included.
	 */
	public void setCount(final int _count) {
		count = _count;
	}

}
