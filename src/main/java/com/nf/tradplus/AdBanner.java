/*
 * Wraps a TradPlus banner as an AdInterface. initAd builds the TPBanner, attaches its listener,
 * picks a layout container by screen orientation and ad type, then starts a load. showAd(String)
 * records the place id and marks a show as requested; if the banner is already loaded it shows at
 * once, otherwise onAdLoaded shows it when loading finishes. Showing and closing attach and detach
 * the banner view on the UI thread, and onDestroy drops both views. mAdStatus links these paths:
 * showAd(String) sets 1, showAd() sets 2 and closeAd sets 3.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import app.tradplus.TradPlusAdHelper;
import app.tradplus.TradPlusAdManager;

import com.nf.ad.AdInterface;
import com.nf.model.NFParamAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import manager.AdManager;

import util.Logger;
import util.StringUtil;

/**
 * banner
 */
public class AdBanner extends AdInterface
{

    /**
     * Created in initAd and set back to null by onDestroy, so every use checks it for null first.
     */
    public TPBanner bannerView;
    /**
     * Stays null when the orientation is neither landscape nor portrait, when the type is neither
     * 1 nor 2, or when the activity has no such view; show and close then skip all view work.
     */
    public ViewGroup container;

    public AdBanner(Activity activity, NFParamAd paramAd, int type)
    {
        super(activity, paramAd, type);
    }

    private void addBannerView()
    {
        // Removing before adding keeps a repeated show from attaching the same banner twice;
        // ViewGroup.removeView does nothing when the view is not a child.
        container.setVisibility(View.VISIBLE);
        container.removeView(bannerView);
        container.addView(bannerView);
    }

    @Override
    public void closeAd()
    {
        // The view is detached and the close reported only while the banner is shown (status 2).
        // The status still becomes 3 in every case, so a load that finishes later no longer
        // triggers the automatic show in onAdLoaded.
        if (mAdStatus == 2)
        {
            onAdClose();
            if (mActivity != null)
            {
                if (container != null)
                {
                    if (bannerView != null)
                    {
                        AdManager.getThreadHelper().runOnUiThread(this::removeBannerView);
                    }
                }
            }
            TradPlusAdHelper.reportAdStatus(15, mType, mPlaceId, null);
        }
        mAdStatus = 3;
    }

    @Override
    public void initAd()
    {
        if (mIsInit)
        {
            return;
        }
        // The flag is set before the activity check so a second call returns early, and it is
        // reset when there is no activity so a later call can retry.
        mIsInit = true;
        if (mActivity == null)
        {
            mIsInit = false;
            return;
        }

        bannerView = new TPBanner(mActivity);
        bannerView.setAutoDestroy(false);
        bannerView.setAdListener(new BannerAdListener()
        {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo)
            {
                Logger.event("nf_tp_lib", Logger.typeName(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");
                // Loading is reported to the base class before the status check below, so isReady
                // already sees the banner as loaded if showAd runs from here.
                onAdSdkLoaded(tpAdInfo.adSourceName);
                TradPlusAdHelper.reportAdStatus(10, mType, mPlaceId, tpAdInfo);
                // 加载前已请求展示，加载完成后直接展示
                if (mAdStatus == 1)
                {
                    showAd();
                }
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo)
            {
                Logger.event("nf_tp_lib", Logger.typeName(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");
                onAdSdkClick(tpAdInfo.adSourceName);
                TradPlusAdHelper.logAdEvent("banner_tap", tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo)
            {
                Logger.event("nf_tp_lib", Logger.typeName(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");
                // Banners pass a revenue of 0.0, where the interstitial parses the value from the
                // ad info.
                onAdSdkImpression(tpAdInfo.adSourceName, 0.0);
                TradPlusAdHelper.logAdEvent("banner_show", tpAdInfo);
                TradPlusAdHelper.reportAdStatus(18, mType, mPlaceId, tpAdInfo);
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError)
            {
                String code = String.valueOf(tpAdError.getErrorCode());
                Logger.errorDetail("nf_tp_lib", Logger.typeName(mType), " onAdLoadFailed: 加载失败，code :", code, ", msg : ", tpAdError.getErrorMsg());
                onAdSdkLoadFailed(code, tpAdError.getErrorMsg());
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo)
            {
                Logger.event("nf_tp_lib", Logger.typeName(mType), " onAdClosed: ", tpAdInfo.adSourceName, "广告关闭");
                onAdSdkClose(tpAdInfo.adSourceName);
            }

        });

        // 根据屏幕方向和广告类型选择容器
        int orientation = mActivity.getResources().getConfiguration().orientation;
        // ORIENTATION_UNDEFINED or any other value falls through both branches and leaves the
        // container null.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (mType == 2)
            {
                container = mActivity.findViewById(com.nf.common.lib.R.id.banner_landscape_alt);
            } else if (mType == 1)
            {
                container = mActivity.findViewById(com.nf.common.lib.R.id.banner_landscape);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (mType == 2)
            {
                container = mActivity.findViewById(com.nf.common.lib.R.id.banner_portrait_alt);
            } else if (mType == 1)
            {
                container = mActivity.findViewById(com.nf.common.lib.R.id.banner_portrait);
            }
        }

        // Loading starts as soon as initialisation succeeds, so a banner may be ready before any
        // show is requested.
        loadAd();
    }

    @Override
    public boolean isReady(int showType, String placeId)
    {
        // Ignores both arguments and returns the loaded flag kept by the base class.
        return mIsLoaded;
    }

    @Override
    public void loadAd()
    {
        if (bannerView != null)
        {
            onLoad();
            onLoadBefore();
            // The ad unit id comes from mParamAd.Value, and nothing loads if initAd never created
            // the banner.
            bannerView.loadAd(mParamAd.Value);
        }
    }

    @Override
    public void onDestroy()
    {
        if (container != null)
        {
            // The container is hidden and released before the banner is destroyed, and both
            // references become null so later show or close calls skip all view work.
            container.setVisibility(View.GONE);
            container = null;
        }

        if (bannerView != null)
        {
            bannerView.onDestroy();
            bannerView = null;
        }
    }

    private void removeBannerView()
    {
        container.removeView(bannerView);
        container.setVisibility(View.GONE);
    }

    @Override
    public void showAd(String placeId)
    {
        // Status 1 is set before the readiness check, so a banner that is not yet loaded is shown
        // by onAdLoaded once it loads.
        mAdStatus = 1;
        // placeId must not be null. An empty id keeps the previous one, and if none was ever set
        // the literal "null" is used; for example, showAd("") on a fresh instance uses "null".
        if (!placeId.isEmpty())
        {
            mPlaceId = placeId;
        }

        if (StringUtil.isEmpty(mPlaceId))
        {
            mPlaceId = "null";
        }
        onAdShow();
        if (isReady(1, mPlaceId))
        {
            showAd();
        }
    }

    @Override
    public void showAd()
    {
        onAdShowReady();
        mAdStatus = 2;
        // The scene is entered only when the manager maps this place id to a non-empty scene.
        String scene = TradPlusAdManager.getInstance().GetPlaceScene(mPlaceId);
        if (bannerView != null && !StringUtil.isEmpty(scene))
        {
            bannerView.entryAdScenario(scene);
        }
        if (mActivity != null)
        {
            if (container != null)
            {
                if (bannerView != null)
                {
                    // View changes are posted to the UI thread because showAd can be reached from
                    // the load callback.
                    AdManager.getThreadHelper().runOnUiThread(this::addBannerView);
                }
            }
        }
        TradPlusAdHelper.reportAdStatus(8, mType, mPlaceId, null);
    }
}
