package com.tradplus.ads.open;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * What TPReward and TPInterstitial share: a show plays impression, video start, video end, the
 * reward (where the format rewards) and close; a user who closes early skips the end and reward.
 */
public abstract class VideoStandIn<L extends VideoStandIn.Listener> extends StandIn<L>
{
    /**
     * The callbacks RewardAdListener and InterstitialAdListener share.
     */
    public interface Listener
    {
        void onAdLoaded(TPAdInfo info);

        void onAdFailed(TPAdError error);

        void onAdImpression(TPAdInfo info);

        void onAdClicked(TPAdInfo info);

        void onAdVideoStart(TPAdInfo info);

        void onAdVideoEnd(TPAdInfo info);

        void onAdClosed(TPAdInfo info);

        void onAdVideoError(TPAdInfo info, TPAdError error);
    }

    protected VideoStandIn(String unitId, String format, boolean autoLoad)
    {
        super(unitId, format, autoLoad);
    }

    public void showAd(Activity activity, String sceneId)
    {
        TPAdInfo info = take();
        if (info != null)
        {
            play(info);
        }
    }

    protected void rewarded(TPAdInfo info)
    {
    }

    @Override
    protected void loaded(TPAdInfo info)
    {
        if (listener != null) listener.onAdLoaded(info);
    }

    @Override
    protected void notReady(TPAdInfo none, TPAdError error)
    {
        if (listener != null) listener.onAdVideoError(none, error);
    }

    @Override
    protected void impression(TPAdInfo info)
    {
        if (listener != null)
        {
            listener.onAdImpression(info);
            listener.onAdVideoStart(info);
        }
    }

    @Override
    protected void closed(TPAdInfo info, boolean toTheEnd)
    {
        if (listener != null)
        {
            if (toTheEnd)
            {
                listener.onAdVideoEnd(info);
                rewarded(info);
            }
            listener.onAdClosed(info);
        }
    }
}
