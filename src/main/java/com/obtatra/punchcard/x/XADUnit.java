package com.obtatra.punchcard.x;

public class XADUnit
{
	public static final XADUnit EMPTY = new XADUnit("", false);
	
	public final String url;
	public final boolean animatedtransition;
	
	private final int hash;
	
	public XADUnit(final String url, final boolean animatedtransition)
	{
		// Concatenation turns a null url into "null".
		this.url = "" + url;
		this.animatedtransition = animatedtransition;
		// Adds 1 when not animated, so the two variants of one url hash differently. The url is
		// hashed in lower case, as equals ignores its case.
		this.hash = this.url.toLowerCase(java.util.Locale.US).hashCode() + (this.animatedtransition ? 0 : 1);
	}
	
	@Override
	public boolean equals(Object object)
	{
		boolean e = true;
		if(object instanceof XADUnit)
		{
			XADUnit that = (XADUnit)object;
			boolean equrl = this.url.equalsIgnoreCase(that.url);
			boolean eqanim = this.animatedtransition == that.animatedtransition;
		
			e = equrl && eqanim;
		}
		else
		{
			e = false;
		}
		
		return e;
	}
	
	@Override
	public int hashCode() 
	{
		return hash;
	}
}
