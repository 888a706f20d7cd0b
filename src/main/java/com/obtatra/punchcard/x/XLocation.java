/*
 * Holds one location's data, mostly as strings, filled field by field through setters after it is
 * built around a fixed id. Only the id, promo flag, category, distance and card can be read back
 * here. Every setter stores its argument as given, null included, with no check or conversion.
 */
package com.obtatra.punchcard.x;

/**
 * One merchant location and its card.
 */
public class XLocation {

	/**
	 * Public and final, so it names the location for the object's whole life; it is null if the
	 * constructor gets null.
	 */
	public final String id;
	private String points;
	private String promo;
	private String name;
	private String street;
	private String city;
	private String state;
	private String categorytext;
	private String feedaddress;
	private String subtext;
	private String category;
	private String distance;
	/**
	 * Coordinates are kept as float, which holds about seven significant digits.
	 */
	private float latitude;
	private float longitude;
	/**
	 * Null until setXCard is called.
	 */
	private XCard xcard;
	/**
	 * False until setCardRequested(true) is called.
	 */
	private boolean cardrequested;

	public XLocation(final String _id) {
		super();
		id = _id;
	}

	public void setPoints(final String _points) {
		points = _points;
	}

	/**
	 * "true" or "false".
	 */
	public String getPromo() {
		return promo;
	}

	public void setPromo(final String _promo) {
		promo = _promo;
	}

	public void setName(final String _name) {
		name = _name;
	}

	public void setStreet(final String _street) {
		street = _street;
	}

	public void setCity(final String _city) {
		city = _city;
	}

	public void setState(final String _state) {
		state = _state;
	}

	public void setCategoryText(final String _categorytext) {
		categorytext = _categorytext;
	}

	public void setFeedAddress(final String _feedaddress) {
		feedaddress = _feedaddress;
	}

	public void setSubText(final String _subtext) {
		subtext = _subtext;
	}

	/**
	 * The id of the location's category, as XCategory.lookup takes it.
	 */
	public String getCategory() {
		return category;
	}

	public void setCategory(final String _category) {
		category = _category;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(final String _distance) {
		distance = _distance;
	}

	public void setLatitude(final float _latitude) {
		latitude = _latitude;
	}

	public void setLongitude(final float _longitude) {
		longitude = _longitude;
	}

	public XCard getXCard() {
		return xcard;
	}

	public void setXCard(final XCard _xcard) {
		xcard = _xcard;
	}

	public void setCardRequested(final boolean _cardrequested) {
		cardrequested = _cardrequested;
	}

}
