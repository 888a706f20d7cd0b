package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * The user's own places, handed to DataCollectionManager; nothing calls one.
 */
public class PersonalizedPlacesManager {

    public PersonalizedPlacesManager(QuinoaContext quinoaContext) {
    }
}
