package com.nf.fbperf;

/**
 * Empty resource holder class; this package declares no boolean constants.
 */
public final class R$bool {
}
