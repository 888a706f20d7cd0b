package com.pelreto.obtatra.android.sdk;

/**
 * Opaque Obtatra advertisement entity.
 * Instances can only be made (use of constructor) by the SDK and are presented with {@link Obtatra#presentAD}.
 * Client applications can copy individual instances for future use.
 */
public class Advertisement {
   
    /**
     * Set only through the constructors; code outside the package cannot read them.
     */
    final String url;
    final int width;
    final int height;
    private String extraData;
    
    Advertisement(String url, int width, int height) {
        // Leaves extraData null.
        this(url, width, height, null);
    }
    
    private Advertisement(String url, int width, int height, String extraData) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.extraData = extraData;
    }

    /**
     * Duplicates an internal advertisement reference. 
     *
     * @param ad the advertisement to be duplicated.
     * @return an instance that is a real copy of the provided advertisement.
     * @throws IllegalArgumentException if the parameter is <code>null</code>.
     */
    private static Advertisement duplicate(Advertisement ad) throws IllegalArgumentException {
        if(ad == null) {
            throw new IllegalArgumentException();
        }
        // Fields are strings and ints, so the copy shares nothing that can change.
        return new Advertisement(ad.url, ad.width, ad.height, ad.extraData);
    }
    
    /**
     * Creates a copy of the provided advertisement. 
     *
     * @param ad the advertisement to be copied.
     * @return an instance that is a copy of the provided advertisement.
     * @throws IllegalArgumentException if the parameter is <code>null</code>.
     */
    public static Advertisement copy(Advertisement ad) throws IllegalArgumentException {
        if(ad == null) {
            throw new IllegalArgumentException();
        }
        // Same as duplicate: null is rejected, and all four fields are carried over.
        return new Advertisement(ad.url, ad.width, ad.height, ad.extraData);
    }
    
}
