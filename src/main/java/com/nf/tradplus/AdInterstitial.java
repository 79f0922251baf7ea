/*
 * Wraps a TradPlus interstitial. initAd creates a TPInterstitial for the unit in mParamAd.Value
 * and attaches two listeners, one for show events and one for loading each layer. Each loaded
 * layer adds its source to a cache count, and close or video-error callbacks remove it; isReady
 * uses this count for any showType other than 1. showAd(String) resolves the place id, stops when
 * another interstitial is already showing, enters the ad scene, checks readiness against the SDK
 * and then shows on the UI thread. The not-ready, no-activity and exception paths all end in
 * onShowFailed.
 */
package com.nf.tradplus;

import android.app.Activity;

import app.tradplus.TradPlusAdHelper;
import app.tradplus.TradPlusAdManager;

import com.nf.ad.AdInterface;
import com.nf.model.NFParamAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import manager.AdManager;

import util.Logger;
import util.ResourceStringUtil;
import util.StringUtil;
import util.ToastUtil;

public class AdInterstitial extends AdInterface
{
    /**
     * Created in initAd and set back to null by onDestroy; isReady returns false while it is null.
     */
    public TPInterstitial interstitialAd;

    public AdInterstitial(Activity activity, NFParamAd paramAd, int type)
    {
        super(activity, paramAd, type);
    }

    @Override
    public boolean isReady(int showType, String placeId)
    {
        // The checks run from cheapest to most specific: a show already in progress, new user or
        // cooldown, no ad object, then any ad showing in the session. Each one returns false
        // before the SDK or the cache count is consulted.
        if (CheckShowEdStatus())
        {
            Logger.info("nf_tp_lib", Logger.typeName(mType), "已有插屏在播放");
            return false;
        }

        if (checkNewUser() || !checkCd())
        {
            Logger.info("nf_tp_lib", Logger.typeName(mType), "新用户或cd未到 返回false");
            return false;
        }

        if (interstitialAd == null)
        {
            return false;
        }

        if (AdManager.getSession().isAdShowing())
        {
            return false;
        }

        // showType 1 asks the SDK directly. Any other value relies on the local cache count kept
        // by the layer and close callbacks.
        if (showType == 1)
        {
            return interstitialAd.isReady();
        } else
        {
            return getCacheCount() > 0;
        }
    }

    @Override
    public void initAd()
    {
        if (mIsInit)
        {
            return;
        }
        mIsInit = true;
        if (mActivity == null)
        {
            mIsInit = false;
            return;
        }
        // The ad unit is bound when the object is created, so loadAd takes no argument here,
        // unlike the banner.
        interstitialAd = new TPInterstitial(mActivity, mParamAd.Value);

        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo)
            {
                // Only logs here; loaded state is counted per layer in oneLayerLoaded.
                Logger.info("nf_tp_lib", Logger.typeName(mType), " onAdLoaded: ");
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo)
            {
                Logger.event("nf_tp_lib", Logger.typeName(mType), " onAdClicked: 广告", tpAdInfo.adSourceName, "被点击");
                onAdSdkClick(tpAdInfo.adSourceName);
                TradPlusAdHelper.logAdEvent("interstitial_tap", tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo)
            {
                Logger.event("nf_tp_lib", Logger.typeName(mType), " onAdImpression: 广告", tpAdInfo.adSourceName, "展示");
                // If ecpm is null or not a number, the exception is logged and 0 is passed on; for
                // example, "1.25" gives 1.25.
                double parsed = 0;
                try
                {
                    parsed = Double.parseDouble(tpAdInfo.ecpm);
                } catch (Exception e)
                {
                    Logger.exception("nf_tp_lib", e);
                }
                onAdSdkImpression(tpAdInfo.adSourceName, parsed);
                TradPlusAdHelper.reportAdEvent(18, 3, mPlaceId, tpAdInfo, false);
            }

            @Override
            public void onAdFailed(TPAdError tpAdError)
            {
                String code = String.valueOf(tpAdError.getErrorCode());
                Logger.error("nf_tp_lib", Logger.typeName(mType), " onAdFailed: ", code);
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError)
            {
                String code = String.valueOf(tpAdError.getErrorCode());
                Logger.errorTrace("nf_tp_lib", Logger.typeName(mType), " onAdVideoError: ", code, ",ErrorMsg", tpAdError.getErrorMsg(), ";mLoadedCount=", Logger.fromInt(getCacheCount()));
                // The failed source leaves the cache count, so a later isReady with a showType
                // other than 1 does not count an ad that could not play.
                removeCacheCount(tpAdInfo.adSourceId);
                onSdkImpressionFailed(tpAdInfo.adSourceName, code, tpAdError.getErrorMsg());
                onShowFailed();
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo)
            {
                // The source is removed before logging, so the logged count shows what is still
                // cached after this close.
                removeCacheCount(tpAdInfo.adSourceId);
                Logger.detail("nf_tp_lib", Logger.typeName(mType), " onAdClosed: 广告", tpAdInfo.adSourceName, "被关闭;mLoadedCount=", Logger.fromInt(getCacheCount()));
                TradPlusAdHelper.logAdEvent("interstitial_show", tpAdInfo);
                onAdSdkClose(tpAdInfo.adSourceName);
                TradPlusAdHelper.reportAdEvent(15, mType, mPlaceId, tpAdInfo, true);
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo)
            {
                Logger.verbose("nf_tp_lib", Logger.typeName(mType), "onAdVideoStart", tpAdInfo.adSourceName);
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo)
            {
                Logger.verbose("nf_tp_lib", Logger.typeName(mType), "onAdVideoEnd", tpAdInfo.adSourceName);
            }
        });

        interstitialAd.setAllAdLoadListener(new LoadAdEveryLayerListener()
        {
            @Override
            public void onAdStartLoad(String s)
            {
                Logger.verbose("nf_tp_lib", Logger.typeName(mType), " onAdStartLoad:", s);
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo)
            {

            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError)
            {

            }

            @Override
            public void oneLayerLoadStart(TPAdInfo tpAdInfo)
            {
                Logger.verbose("nf_tp_lib", Logger.typeName(mType), " oneLayerLoadStart:", tpAdInfo.adSourceId);
            }

            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo)
            {
                Logger.detail("nf_tp_lib", Logger.typeName(mType), " oneLayerLoaded: 广告", tpAdInfo.adSourceName, " 加载成功;mLoadedCount=", Logger.fromInt(getCacheCount()));
                // Each layer that loads counts its source as cached. isReady relies on this count
                // for showType values other than 1.
                addCacheCount(tpAdInfo.adSourceId);
                onAdSdkLoaded(tpAdInfo.adSourceName);
            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo)
            {
                String code = String.valueOf(tpAdError.getErrorCode());
                Logger.warn("nf_tp_lib", Logger.typeName(mType), " oneLayerLoadFailed:  广告", tpAdInfo.adSourceName, " 加载失败，code :: ", code, " , Msg :: ", tpAdError.getErrorMsg());
                // A layer failure is reported to the base class but leaves the cache count
                // unchanged, since nothing was added for that layer.
                onAdSdkLoadFailed(code, tpAdError.getErrorMsg());
            }

            @Override
            public void onAdIsLoading(String s)
            {
                Logger.verbose("nf_tp_lib", Logger.typeName(mType), " onAdIsLoading ", s);
            }

            @Override
            public void onAdAllLoaded(boolean b)
            {
                Logger.verbose("nf_tp_lib", Logger.typeName(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", Logger.fromBoolean(b));
            }
        });
    }

    @Override
    public void loadAd()
    {
        if (interstitialAd != null)
        {
            onLoad();
            onLoadBefore();
            // Does nothing if initAd has not created the ad object or onDestroy has released it.
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onDestroy()
    {
        if (interstitialAd != null)
        {
            interstitialAd.onDestroy();
            interstitialAd = null;
        }
    }

    public final void onShowFailed()
    {
        // Reports the failure every time and shows the toast only in debug builds.
        TradPlusAdHelper.reportAdEvent(2, mType, mPlaceId, null, true);
        if (Logger.isDebug())
        {
            ToastUtil.show(mActivity, ResourceStringUtil.getString(R.string.interstitial_show_failed));
        }
    }

    @Override
    public void showAd(String placeId)
    {
        // placeId must not be null. An empty id keeps the previous one, and the literal "null" is
        // used when none was ever set.
        if (!placeId.isEmpty())
        {
            mPlaceId = placeId;
        }

        if (StringUtil.isEmpty(mPlaceId))
        {
            mPlaceId = "null";
        }

        try
        {
            // A show already in progress is reported with its own status and returns without
            // onShowFailed or onAdShow.
            if (CheckShowEdStatus())
            {
                TradPlusAdHelper.reportAdEvent(22, mType, mPlaceId, null, false);
                return;
            }
            onAdShow();
            // The scene is looked up and entered before the readiness check, so it is entered even
            // when the show then fails.
            String scene = TradPlusAdManager.getInstance().GetPlaceScene(mPlaceId);
            if (interstitialAd != null && !StringUtil.isEmpty(scene))
            {
                interstitialAd.entryAdScenario(scene);
            }
            if (mActivity != null)
            {
                // showType 1 asks the SDK itself rather than the cache count, and the in-progress
                // check inside isReady runs a second time.
                if (isReady(1, mPlaceId))
                {
                    if (Logger.isDebug())
                    {
                        ToastUtil.show(mActivity, ResourceStringUtil.getString(R.string.interstitial_show_ready));
                    }
                    onAdShowReady();
                    // The status is set to 2 before the show is posted to the UI thread, so it
                    // already reads as shown while the post is pending.
                    mAdStatus = 2;
                    AdManager.getThreadHelper().runOnUiThread(() -> showCachedAd(scene));

                } else
                {
                    onShowFailed();
                }
            } else
            {
                onShowFailed();
            }
        } catch (Exception e)
        {
            Logger.exception("nf_tp_lib", e);
            onShowFailed();
        }
    }

    private void showCachedAd(String scene)
    {
        // Checks for null again because onDestroy may run between the post and this call.
        if (interstitialAd != null)
            interstitialAd.showAd(mActivity, scene);
    }
}
