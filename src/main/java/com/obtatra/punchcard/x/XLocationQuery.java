/*
 * Immutable search parameters for XAPI.fetchLocations; the no-argument form leaves every text
 * filter null and onlycarded at 0.
 */
package com.obtatra.punchcard.x;

public class XLocationQuery {
	
    public final int onlycarded;
    public final String q;
    public final String cz;
    public final String category;
    public final String subcategory;

    public XLocationQuery() {
        super();
        onlycarded = 0;
		q = null;
		cz = null;
		category = null;
		subcategory = null;
    }

    public XLocationQuery(final boolean _onlycarded, final String _query, final String _zipCity, final String _category, final String _subcategory) {
	    super();
	    // The flag is kept as 1 or 0 rather than as a boolean.
	    onlycarded = _onlycarded ? 1 : 0;
	    q = _query;
	    cz = _zipCity;
	    category = _category;
	    subcategory = _subcategory;
    }
}
