package com.tradplus.ads.open;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * What the stand-in's ads share: the made-up ad each load gives, and how a user watches it. As the
 * base of TPReward, TPInterstitial, TPNative and TPSplash it caches one ad: a load calls back each
 * layer loaded and loaded; a show takes the ad up and plays impression, then close after the view
 * (with autoLoad it loads on creation and again after each close). Callbacks run on the main looper.
 */
public abstract class StandIn<L>
{
    // How long a full view lasts (video, interstitial, splash).
    public static final long PLAY_MILLIS = 5000;
    // When a user closes before the end.
    public static final long EARLY_CLOSE_MILLIS = 1000;
    // A test sets this to play a user who closes a shown ad before the end (no reward).
    public static boolean userClosesEarly = false;

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final String unitId;
    private final String format;
    private final boolean autoLoad;
    protected L listener;
    private LoadAdEveryLayerListener layerListener;
    protected TPAdInfo cached;
    public String sceneId;

    protected StandIn(String unitId, String format, boolean autoLoad)
    {
        this.unitId = unitId;
        this.format = format;
        this.autoLoad = autoLoad;
        if (autoLoad)
        {
            loadAd();
        }
    }

    protected abstract void loaded(TPAdInfo info);

    protected abstract void impression(TPAdInfo info);

    protected void notReady(TPAdInfo none, TPAdError error)
    {
    }

    protected void closed(TPAdInfo info, boolean toTheEnd)
    {
    }

    public void setAdListener(L listener)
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
                cached = newAdInfo(unitId, format);
                if (layerListener != null) layerListener.oneLayerLoaded(cached);
                loaded(cached);
                if (layerListener != null) layerListener.onAdAllLoaded(true);
            }
        });
    }

    /**
     * Takes the cached ad up for a show; without one it answers notReady and gives null.
     */
    protected TPAdInfo take()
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
                    notReady(none, new TPAdError(1003, "no ad ready"));
                }
            });
        }
        return info;
    }

    protected void impress(final TPAdInfo info)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                impression(info);
            }
        });
    }

    /**
     * The impression, then the close after PLAY_MILLIS (EARLY_CLOSE_MILLIS for a user who closes early).
     */
    protected void play(final TPAdInfo info)
    {
        final boolean toTheEnd = !userClosesEarly;
        impress(info);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                closed(info, toTheEnd);
                if (autoLoad)
                {
                    loadAd();
                }
            }
        }, toTheEnd ? PLAY_MILLIS : EARLY_CLOSE_MILLIS);
    }

    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        cached = null;
        listener = null;
        layerListener = null;
    }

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

    /**
     * Draws the ad (a plain grey box) filling the given view.
     */
    public static View drawAd(ViewGroup into)
    {
        TextView ad = new TextView(into.getContext());
        ad.setText("Ad");
        ad.setBackgroundColor(Color.LTGRAY);
        into.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }
}
