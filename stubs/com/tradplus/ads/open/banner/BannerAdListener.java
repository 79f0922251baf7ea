package com.tradplus.ads.open.banner;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public interface BannerAdListener
{
    void onAdLoaded(TPAdInfo info);

    void onAdLoadFailed(TPAdError error);

    void onAdImpression(TPAdInfo info);

    void onAdClicked(TPAdInfo info);

    void onAdClosed(TPAdInfo info);
}
