package com.tradplus.ads.open.reward;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.VideoStandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public interface RewardAdListener extends VideoStandIn.Listener
{
    void onAdReward(TPAdInfo info);
}
