package com.tradplus.ads.open.nativead;

import android.content.Context;

import com.tradplus.ads.open.banner.TPBanner;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 * A native ad drawn as a banner view, like TPBanner; it does not refresh by itself unless turned
 * on, and getMgr().stopRefreshAd() turns that off.
 */
public class TPNativeBanner extends TPBanner
{
    private boolean openAutoRefresh = false;

    public TPNativeBanner(Context context)
    {
        super(context);
        format = "NativeBanner";
    }

    public boolean isOpenAutoRefresh()
    {
        return openAutoRefresh;
    }

    public Mgr getMgr()
    {
        return new Mgr();
    }

    public class Mgr
    {
        public void stopRefreshAd()
        {
            openAutoRefresh = false;
        }
    }
}
