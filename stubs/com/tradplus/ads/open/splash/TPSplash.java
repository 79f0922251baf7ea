package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.StandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A splash ad: a load caches one ad for the container it is given; a show draws the ad (a plain grey
 * box) into that container, then after the countdown (or an early close) takes it out and closes.
 * Callbacks run on the main looper.
 */
public class TPSplash extends StandIn<SplashAdListener>
{
    private final Map<String, Object> customParams = new HashMap<>();
    private ViewGroup container;
    private ViewGroup shownIn;
    private View drawn;

    public TPSplash(Context context, String unitId)
    {
        super(unitId, "Splash", false);
    }

    public void setCustomParams(Map<String, Object> params)
    {
        customParams.putAll(params);
    }

    public void loadAd(ViewGroup container)
    {
        this.container = container;
        loadAd();
    }

    public void showAd()
    {
        if (cached == null || container == null)
        {
            return;
        }
        shownIn = container;
        drawn = drawAd(shownIn);
        play(take());
    }

    @Override
    protected void loaded(TPAdInfo info)
    {
        if (listener != null) listener.onAdLoaded(info, new TPBaseAd(info));
    }

    @Override
    protected void impression(TPAdInfo info)
    {
        if (listener != null) listener.onAdImpression(info);
    }

    @Override
    protected void closed(TPAdInfo info, boolean toTheEnd)
    {
        shownIn.removeView(drawn);
        if (listener != null) listener.onAdClosed(info);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        container = null;
    }
}
