/*
 * Value pairing a link type code with an id; isMESSAGE and isWEBVIEW test the two known codes, and
 * EMPTY holds empty text in both fields. Equality needs both fields to match.
 */
package com.obtatra.punchcard.x;

public class XDeepLink {

	public static final String MESSAGE = "A";
	
	public static final String WEBVIEW = "E";
	
	public final static XDeepLink EMPTY = new XDeepLink("","");

	public final String tp;
	public final String id;

	public XDeepLink(final String _type, final String _id) {
		super();
		// Prefixing "" turns null into the text "null", so neither field is ever null.
		tp = "" + _type;
		id = "" + _id;
	}
	
	public boolean isMESSAGE() {
		return MESSAGE.equals(tp);
	}
	
	public boolean isWEBVIEW() {
		return WEBVIEW.equals(tp);
	}

	@Override
	public boolean equals(final Object _o) {
		if (_o instanceof XDeepLink) {
			final XDeepLink that = (XDeepLink)_o;
			final boolean sametp = tp.equals(that.tp);
			final boolean sameid = id.equals(that.id);
			return sametp && sameid;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (tp + id).hashCode();
	}
	
	@Override
	public String toString() {
		return "XDeepLink<" + tp + "," + id + ">";
	}
	
}
