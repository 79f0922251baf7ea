package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.VideoStandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A rewarded video: it caches one ad; a show plays impression, video end, reward and close (or an
 * early close without reward). With autoLoad it loads on creation and again after each close.
 * Callbacks run on the main looper.
 */
public class TPReward extends VideoStandIn<RewardAdListener>
{
    public TPReward(Context context, String unitId, boolean autoLoad)
    {
        super(unitId, "Rewarded", autoLoad);
    }

    @Override
    protected void rewarded(TPAdInfo info)
    {
        listener.onAdReward(info);
    }
}
