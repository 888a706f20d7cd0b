/*
 * Immutable date and value pair for one punch, equal only when both fields match.
 */
package com.obtatra.punchcard.x;

public class XPunchDetail {

	public final static XPunchDetail EMPTY = new XPunchDetail("01/01/0000","");

	public final String date;
	public final String value;
	
	private final int hash;
	
	public XPunchDetail(final String _date, final String _value) {
		super();
		date = ""+_date;
		value = ""+_value;
		// Both fields are non-null because "" + null gives "null"; the hash is computed once from
		// their concatenation, so equal pairs always give equal hashes.
		hash = (date+value).hashCode();
	}
	
	@Override
	public boolean equals(final Object _o) {
		if (_o instanceof XPunchDetail) {
			final XPunchDetail that = (XPunchDetail)_o;
			final boolean samedate = this.date.equals(that.date);
			final boolean samevalue = this.value.equals(that.value);
			return samedate && samevalue;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hash;
	}
	
}
