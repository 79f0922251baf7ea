package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * What the stand-in's ads share: the made-up ad each load gives, and how a user watches it.
 */
public class StandIn
{
    // How long a full view lasts (video, interstitial, splash).
    public static final long PLAY_MILLIS = 5000;
    // When a user closes before the end.
    public static final long EARLY_CLOSE_MILLIS = 1000;
    // A test sets this to play a user who closes a shown ad before the end (no reward).
    public static boolean userClosesEarly = false;

    /**
     * One loaded ad from the single stand-in ad source, at ecpm 6 (revenue 0.006 per impression).
     */
    public static TPAdInfo newAdInfo(String unitId, String format)
    {
        TPAdInfo info = new TPAdInfo();
        info.tpAdUnitId = unitId;
        info.format = format;
        info.adSourceId = "1";
        info.adSourceName = "StandInNetwork";
        info.adNetworkId = "1";
        info.ecpm = "6.0";
        info.rewardName = "coin";
        info.rewardNumber = 1;
        return info;
    }
}
