package com.talvato.android.quinoa.lib.testing.constraints;

/**
 * A constraint a testing feature runs under.
 */
public interface TestingConstraint {
}
