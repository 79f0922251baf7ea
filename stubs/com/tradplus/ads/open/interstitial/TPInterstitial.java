package com.tradplus.ads.open.interstitial;

import android.content.Context;

import com.tradplus.ads.open.VideoStandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * An interstitial: it caches one ad; a show plays impression, video start and end, and close (a
 * user who closes early skips the end). With autoLoad it loads on creation and again after each
 * close. Callbacks run on the main looper.
 */
public class TPInterstitial extends VideoStandIn<InterstitialAdListener>
{
    public TPInterstitial(Context context, String unitId, boolean autoLoad)
    {
        super(unitId, "Interstitial", autoLoad);
    }
}
