package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.StandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A native ad: it caches one ad; a show draws the given layout into the given container (in place
 * of what was there) and uses the ad up; onDestroy takes the drawn ad out again. Callbacks run on
 * the main looper.
 */
public class TPNative
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeAdListener listener;
    private LoadAdEveryLayerListener layerListener;
    private TPAdInfo cached;
    private View drawn;
    public String sceneId;

    public TPNative(Context context, String unitId)
    {
        this.unitId = unitId;
    }

    public void setAdListener(NativeAdListener listener)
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
                cached = StandIn.newAdInfo(unitId, "Native");
                if (layerListener != null) layerListener.oneLayerLoaded(cached);
                if (listener != null) listener.onAdLoaded(cached, new TPBaseAd(cached));
                if (layerListener != null) layerListener.onAdAllLoaded(true);
            }
        });
    }

    public void showAd(ViewGroup container, int layoutId)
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
                    if (listener != null) listener.onAdShowFailed(new TPAdError(1003, "no ad ready"), none);
                }
            });
            return;
        }
        container.removeAllViews();
        drawn = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(drawn);
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null) listener.onAdImpression(info);
            }
        });
    }

    public void onDestroy()
    {
        if (drawn != null && drawn.getParent() != null)
        {
            ((ViewGroup) drawn.getParent()).removeView(drawn);
        }
        drawn = null;
        cached = null;
    }
}
