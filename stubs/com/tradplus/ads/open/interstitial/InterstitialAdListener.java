package com.tradplus.ads.open.interstitial;

import com.tradplus.ads.open.VideoStandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public interface InterstitialAdListener extends VideoStandIn.Listener
{
}
