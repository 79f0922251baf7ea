package com.tradplus.ads.base.bean;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A loaded native or splash ad.
 */
public class TPBaseAd
{
    public final TPAdInfo info;

    public TPBaseAd(TPAdInfo info)
    {
        this.info = info;
    }
}
