package com.nf.adjust;

public final class R {
    /**
     * Holds no styleable attribute arrays or indices for this package.
     */
    public static final class styleable {
    }
}
