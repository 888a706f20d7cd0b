/*
 * Mutable holder for one card's data: name, address, expiry and detail text, punch limit, range
 * flag, coordinates, an ad unit and three arrays of punch details split by state. Only id is
 * final, and equals and hashCode use id alone. Two cards with the same id therefore count as one
 * in sets and maps, whatever their other fields hold.
 */
package com.obtatra.punchcard.x;

public class XCard {

	public final String id;
	private String name;
	private String url;
	private String street;
	private String city;
	private String state;
	private String expires;
	private String details;
	private String cardvalue;
	/**
	 * Stored as given; nothing here checks it against the lengths of the punch arrays.
	 */
	private int maxpunches;
	private boolean exceededstamps;
	private boolean inrange;
	private int daysforexpirenotice;
	private float latitude;
	private float longitude;
	/**
	 * The three punch arrays are kept and returned as the same references, so a caller changing an
	 * array changes the card.
	 */
	private XPunchDetail[] punchescomplete;
	private XPunchDetail[] punchesincomplete;
	private XPunchDetail[] punchesdeclined;
	private XADUnit xadunit;

	public XCard(final String _id) {
		super();
		// Prefixing "" turns a null argument into the text "null", so id is never null and equals
		// and hashCode cannot throw on it.
		id = ""+_id;
	}
	
	public String getURL() {
		return url;
	}

	public void setURL(final String _url) {
		url = _url;
	}

	public XADUnit getXADUnit() {
		return xadunit;
	}

	public void setXADUnit(final XADUnit _xadunit) {
		xadunit = _xadunit;
	}

	public String getName() {
		return name;
	}

	public void setName(String _name) {
		name = _name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String _street) {
		street = _street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String _city) {
		city = _city;
	}

	public String getState() {
		return state;
	}

	public void setState(String _state) {
		state = _state;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String _expires) {
		expires = _expires;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String _details) {
		details = _details;
	}

	public int getMaxPunches() {
		return maxpunches;
	}

	public void setMaxPunches(int _maxpunches) {
		maxpunches = _maxpunches;
	}

	public XPunchDetail[] getPunchesComplete() {
		return punchescomplete;
	}

	public void setPunchesComplete(XPunchDetail[] _punchescomplete) {
		punchescomplete = _punchescomplete;
	}

	public XPunchDetail[] getPunchesIncomplete() {
		return punchesincomplete;
	}

	public void setPunchesIncomplete(XPunchDetail[] _punchesincomplete) {
		punchesincomplete = _punchesincomplete;
	}

	public XPunchDetail[] getPunchesDeclined() {
		return punchesdeclined;
	}

	public void setPunchesDeclined(XPunchDetail[] _punchesdeclined) {
		punchesdeclined = _punchesdeclined;
	}

	public String getCardValue() {
		return cardvalue;
	}

	public void setCardValue(String _cardvalue) {
		cardvalue = _cardvalue;
	}

	public boolean isExceededStamps() {
		return exceededstamps;
	}
	
	public void setExceededStamps(boolean _exceededstamps) {
		exceededstamps = _exceededstamps;
	}

	public boolean isInRange() {
		return inrange;
	}

	public void setInRange(boolean _inrange) {
		inrange = _inrange;
	}

	public int getDaysForExpireNotice() {
		return daysforexpirenotice;
	}

	public void setDaysForExpireNotice(int _daysforexpirenotice) {
		daysforexpirenotice = _daysforexpirenotice;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	
	@Override
	public boolean equals(final Object _that) {
		if (_that instanceof XCard) {
			final XCard that = (XCard)_that;
			// Ids are compared exactly, case included, unlike XCategory, which ignores case.
			return id.equals(that.id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
