package com.tradplus.ads.open.reward;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public interface RewardAdListener
{
    void onAdLoaded(TPAdInfo info);

    void onAdFailed(TPAdError error);

    void onAdImpression(TPAdInfo info);

    void onAdClicked(TPAdInfo info);

    void onAdVideoStart(TPAdInfo info);

    void onAdVideoEnd(TPAdInfo info);

    void onAdReward(TPAdInfo info);

    void onAdClosed(TPAdInfo info);

    void onAdVideoError(TPAdInfo info, TPAdError error);
}
