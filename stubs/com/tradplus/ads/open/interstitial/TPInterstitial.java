package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.StandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * An interstitial: it caches one ad; a show plays impression, video start and end, and close (a
 * user who closes early skips the end). With autoLoad it loads on creation and again after each
 * close. Callbacks run on the main looper.
 */
public class TPInterstitial
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final boolean autoLoad;
    private InterstitialAdListener listener;
    private LoadAdEveryLayerListener layerListener;
    private TPAdInfo cached;
    public String sceneId;

    public TPInterstitial(Context context, String unitId, boolean autoLoad)
    {
        this.unitId = unitId;
        this.autoLoad = autoLoad;
        if (autoLoad)
        {
            loadAd();
        }
    }

    public void setAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener)
    {
        this.layerListener = listener;
    }

    public void entryAdScenario(String sceneId)
    {
        this.sceneId = sceneId;
    }

    public boolean isReady()
    {
        return cached != null;
    }

    /**
     * Does nothing while an ad is cached.
     */
    public void loadAd()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (cached != null)
                {
                    return;
                }
                cached = StandIn.newAdInfo(unitId, "Interstitial");
                if (layerListener != null) layerListener.oneLayerLoaded(cached);
                if (listener != null) listener.onAdLoaded(cached);
                if (layerListener != null) layerListener.onAdAllLoaded(true);
            }
        });
    }

    public void showAd(Activity activity, String sceneId)
    {
        final TPAdInfo info = cached;
        cached = null;
        if (info == null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    TPAdInfo none = new TPAdInfo();
                    none.tpAdUnitId = unitId;
                    if (listener != null) listener.onAdVideoError(none, new TPAdError(1003, "no ad ready"));
                }
            });
            return;
        }
        final boolean toTheEnd = !StandIn.userClosesEarly;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onAdImpression(info);
                    listener.onAdVideoStart(info);
                }
            }
        });
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    if (toTheEnd)
                    {
                        listener.onAdVideoEnd(info);
                    }
                    listener.onAdClosed(info);
                }
                if (autoLoad)
                {
                    loadAd();
                }
            }
        }, toTheEnd ? StandIn.PLAY_MILLIS : StandIn.EARLY_CLOSE_MILLIS);
    }

    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        cached = null;
        listener = null;
        layerListener = null;
    }
}
