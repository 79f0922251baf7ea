package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.StandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A native ad: it caches one ad; a show draws the given layout into the given container (in place
 * of what was there) and uses the ad up; onDestroy takes the drawn ad out again. Callbacks run on
 * the main looper.
 */
public class TPNative extends StandIn<NativeAdListener>
{
    private View drawn;

    public TPNative(Context context, String unitId)
    {
        super(unitId, "Native", false);
    }

    public void showAd(ViewGroup container, int layoutId)
    {
        TPAdInfo info = take();
        if (info == null)
        {
            return;
        }
        container.removeAllViews();
        drawn = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(drawn);
        impress(info);
    }

    @Override
    protected void loaded(TPAdInfo info)
    {
        if (listener != null) listener.onAdLoaded(info, new TPBaseAd(info));
    }

    @Override
    protected void notReady(TPAdInfo none, TPAdError error)
    {
        if (listener != null) listener.onAdShowFailed(error, none);
    }

    @Override
    protected void impression(TPAdInfo info)
    {
        if (listener != null) listener.onAdImpression(info);
    }

    /**
     * Keeps the listeners and what is queued.
     */
    @Override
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
