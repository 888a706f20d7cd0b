package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;

/**
 * A feature for testing the SDK on a device, with the constraints it runs under.
 */
public abstract class TestingFeature {

    private final TestingConstraint[] constraints;

    public TestingFeature(TestingConstraint... constraints) {
        this.constraints = constraints;
    }

    protected abstract void proceed();
}
