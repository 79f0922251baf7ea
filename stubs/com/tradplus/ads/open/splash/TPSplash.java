package com.tradplus.ads.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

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
public class TPSplash
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final Map<String, Object> customParams = new HashMap<>();
    private SplashAdListener listener;
    private ViewGroup container;
    private TPAdInfo cached;

    public TPSplash(Context context, String unitId)
    {
        this.unitId = unitId;
    }

    public void setCustomParams(Map<String, Object> params)
    {
        customParams.putAll(params);
    }

    public void setAdListener(SplashAdListener listener)
    {
        this.listener = listener;
    }

    public boolean isReady()
    {
        return cached != null;
    }

    /**
     * Does nothing while an ad is cached.
     */
    public void loadAd(ViewGroup container)
    {
        this.container = container;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (cached != null)
                {
                    return;
                }
                cached = StandIn.newAdInfo(unitId, "Splash");
                if (listener != null) listener.onAdLoaded(cached, new TPBaseAd(cached));
            }
        });
    }

    public void showAd()
    {
        final TPAdInfo info = cached;
        final ViewGroup target = container;
        if (info == null || target == null)
        {
            return;
        }
        cached = null;
        final TextView ad = new TextView(target.getContext());
        ad.setText("Ad");
        ad.setBackgroundColor(Color.LTGRAY);
        target.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null) listener.onAdImpression(info);
            }
        });
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                target.removeView(ad);
                if (listener != null) listener.onAdClosed(info);
            }
        }, StandIn.userClosesEarly ? StandIn.EARLY_CLOSE_MILLIS : StandIn.PLAY_MILLIS);
    }

    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        cached = null;
        container = null;
        listener = null;
    }
}
