package com.nf.fbperf;

/**
 * Empty resource holder class; this package declares no styleable constants.
 */
public final class R$styleable {
}
