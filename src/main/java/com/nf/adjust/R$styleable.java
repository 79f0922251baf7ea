package com.nf.adjust;

/**
 * Holds no styleable attribute arrays or indices for this package.
 */
public final class R$styleable {
}
