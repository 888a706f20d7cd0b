/*
 * Holds two free-text preferences for an advertisement request, with a copy method and a bracketed
 * text form.
 */
package com.pelreto.obtatra.android.sdk;

/**
 * Keyword and category preferences for advertisement requests.
 */
public class Qualifier{ 
    
   public String keywords;
   public String categorys;
    
    /**
     * A null argument throws instead of returning null; null fields copy across as null.
     */
    public static Qualifier copy(Qualifier targetQualifier) throws IllegalArgumentException {
    	if(targetQualifier == null) {
            throw new IllegalArgumentException();
        }
    	Qualifier qualifier = new Qualifier();
   	  	qualifier.keywords=targetQualifier.keywords;
   	  	qualifier.categorys=targetQualifier.categorys;
        return qualifier;
    }

    @Override
    public String toString() {
        // Null fields print as null; for example, keywords a with no categorys gives <[a],[null]>.
        StringBuffer buf = new StringBuffer(24);
        buf.append("<[");
        buf.append(this.keywords);
        buf.append("],[");
        buf.append(this.categorys);
        buf.append("]>");
        return buf.toString();
    }
    
}
