package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.StandIn;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A banner view: a load draws the ad (a plain grey box) into the view, and the impression follows
 * once the view is on screen. With auto destroy it is released when taken off the screen.
 * Callbacks run on the main looper.
 */
public class TPBanner extends FrameLayout
{
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected String format = "Banner";
    private BannerAdListener listener;
    private boolean autoDestroy = true;
    private TPAdInfo drawn;
    private boolean impressed;
    public String sceneId;

    public TPBanner(Context context)
    {
        super(context);
    }

    public void setAdListener(BannerAdListener listener)
    {
        this.listener = listener;
    }

    public void setAutoDestroy(boolean autoDestroy)
    {
        this.autoDestroy = autoDestroy;
    }

    public void entryAdScenario(String sceneId)
    {
        this.sceneId = sceneId;
    }

    public void loadAd(final String unitId)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                removeAllViews();
                StandIn.drawAd(TPBanner.this);
                drawn = StandIn.newAdInfo(unitId, format);
                impressed = false;
                if (listener != null) listener.onAdLoaded(drawn);
                impress();
            }
        });
    }

    private void impress()
    {
        if (drawn != null && !impressed && isAttachedToWindow() && listener != null)
        {
            impressed = true;
            listener.onAdImpression(drawn);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                impress();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (autoDestroy)
        {
            onDestroy();
        }
    }

    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        drawn = null;
        listener = null;
    }
}
