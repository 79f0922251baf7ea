package com.nf.fbperf;

public final class R {
    /**
     * Empty resource holder class; this package declares no boolean constants.
     */
    public static final class bool {
    }

    /**
     * Empty resource holder class; this package declares no styleable constants.
     */
    public static final class styleable {
    }
}
