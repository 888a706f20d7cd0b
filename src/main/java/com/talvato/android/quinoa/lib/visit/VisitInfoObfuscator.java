package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Handed to VisitRecorder for the visit's location, which the recorded visit event leaves out.
 */
public class VisitInfoObfuscator {

    public VisitInfoObfuscator(QuinoaContext quinoaContext) {
    }
}
