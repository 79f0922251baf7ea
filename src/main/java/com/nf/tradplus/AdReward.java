/*
 * Wraps a rewarded video ad and turns its SDK callbacks into base-class hooks, reward tracking and
 * event reports. initAd creates the SDK reward object for the unit in mParamAd.Value and registers
 * two listeners. The ad listener handles show, click, reward and close; the per-layer load
 * listener reports each layer's load result and raises the cache count. The cache count goes down
 * when an ad closes or its video fails. isReady answers either from the SDK or from that count,
 * depending on the type passed. showAd records the place id, enters its scene and posts the show
 * when the SDK reports ready, otherwise it reports a fallback. onDestroy releases the SDK object,
 * and later loads and posted shows then do nothing.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.model.NFParamAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import app.tradplus.TradPlusAdHelper;
import app.tradplus.TradPlusAdManager;

import utils.Logger;
import utils.ResourceStringUtil;
import utils.StringUtil;
import utils.ToastUtil;

import core.AdManager;

public class AdReward extends AdInterface {

    public TPReward rewardAd = null; // 激励视频广告对象
    // true: 已获得奖励; false: 未获得奖励
    public boolean rewarded = false;

    public AdReward(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // Guard against double init. The flag is cleared when there is no activity, so a later
        // call can retry.
        if (mIsInit)
            return;
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }


        try {
            rewardAd = new TPReward(mActivity, mParamAd.Value);
            rewardAd.setAdListener(new RewardAdListener() {
                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdClicked: 广告", tpAdInfo.adSourceName, "被点击");

                    onAdSdkClick(tpAdInfo.adSourceName);

                    TradPlusAdHelper.logAdEvent("video_tap", tpAdInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdClosed: 广告", tpAdInfo.adSourceName, "被关闭；mLoadedCount=" + getCacheCount());

                    // Lowers the cache count for the source that was just shown and closed.
                    removeCacheCount(tpAdInfo.adSourceId);

                    if (TradPlusAdHelper.getAdListener() != null) {
                        // 激励广告
                        int event = rewarded ? 1 : 4;
                        TradPlusAdHelper.reportAdEvent(event, mType, mPlaceId, tpAdInfo, true);
                    }
                    // Cleared on every close, even with no listener, so the next showing starts
                    // unrewarded.
                    rewarded = false;

                    onAdSdkClose(tpAdInfo.adSourceName);

                    TradPlusAdHelper.logAdEvent("video_show", tpAdInfo);
                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    String code = String.valueOf(tpAdError.getErrorCode());
                    // Only logged here; load failures reach the base class through
                    // oneLayerLoadFailed.
                    Logger.logError("nf_tp_lib", Logger.getTypeName(mType), " onAdFailed: ", code);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdImpression: 广告", tpAdInfo.adSourceName, "展示");

                    // A missing or non-numeric ecpm is logged and leaves 0, so the impression is
                    // still reported, with value 0.
                    double parsed = 0;
                    try {
                        parsed = Double.parseDouble(tpAdInfo.ecpm);
                    } catch (Exception e) {
                        Logger.logException("nf_tp_lib", e);
                    }
                    onAdSdkImpression(tpAdInfo.adSourceName, parsed);

                    TradPlusAdHelper.reportAdEvent(18, mType, mPlaceId, tpAdInfo, false);
                }

                @Override
                public void onAdReward(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdReward: 奖励项目：", tpAdInfo.rewardName, " ， 奖励数量：", Logger.intToString(tpAdInfo.rewardNumber));
                    // Read by onAdClosed to choose the close event.
                    rewarded = true;

                    onAdSdkRewarded(tpAdInfo.adSourceName);
                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdVideoEnd: 广告", tpAdInfo.adSourceName);
                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    String code = String.valueOf(tpAdError.getErrorCode());
                    Logger.logError("nf_tp_lib", Logger.getTypeName(mType), " onAdVideoError: ", code, ",ErrorMsg", tpAdError.getErrorMsg(), ";mLoadedCount=", Logger.intToString(getCacheCount()));

                    onSdkImpressionFailed(tpAdInfo.adSourceName, code, tpAdError.getErrorMsg());

                    // The count update and fallback are wrapped so an exception cannot escape the
                    // SDK callback.
                    try {
                        removeCacheCount(tpAdInfo.adSourceId);
                        showFallback();
                    } catch (Exception e) {
                        Logger.logException("nf_tp_lib", e);
                    }
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdLoaded: 广告加载成功");
                }

            });

            // Can fire many times per load, once per layer. Each loaded layer adds to the cache
            // count and each failed layer is reported separately.
            rewardAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {

                @Override
                public void onAdAllLoaded(boolean isHasAd) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", Logger.boolToString(isHasAd));
                }

                @Override
                public void oneLayerLoadFailed(TPAdError errorInfo, TPAdInfo tpAdInfo) {
                    String code = String.valueOf(errorInfo.getErrorCode());
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " oneLayerLoadFailed:  广告", tpAdInfo.adSourceName, " 加载失败，code :", code, " , Msg : " + errorInfo.getErrorMsg());
                    onAdSdkLoadFailed(code,errorInfo.getErrorMsg());
                }

                @Override
                public void onAdIsLoading(String unitId) {
                }

                @Override
                public void onAdStartLoad(String unitId) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " oneLayerLoadStart:", unitId);
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " oneLayerLoadStart:", tpAdInfo.adSourceId);
                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // The count is logged before addCacheCount, so the log shows the value before
                    // this layer.
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " oneLayerLoaded:  广告", tpAdInfo.adSourceName, " 加载成功 mLoadedCount =", Logger.intToString(getCacheCount()));

                    addCacheCount(tpAdInfo.adSourceId);

                    onAdSdkLoaded(tpAdInfo.adSourceName);
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {

                }
            });

        } catch (Exception e){
            Logger.logException("nf_tp_lib", e);
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Type 1 asks the SDK directly, and other types use the cache count. For example, with two
        // layers loaded and one closed, the count is 1 and the result is true.
        if (type == 1) {
            if (rewardAd != null) {
                return rewardAd.isReady();
            } else {
                return false;
            }
        } else {
            return getCacheCount() > 0;
        }
    }

    @Override
    public void loadAd() {
        // Does nothing before initAd creates the SDK object or after onDestroy has released it.
        if (rewardAd != null) {
            // Unlike AdNativeInterstitial and AdNativeBanner, the SDK load starts on the calling
            // thread instead of being posted through AdManager.
            onLoad();
            onLoadBefore();
            rewardAd.loadAd();
        }
    }

    @Override
    public void onDestroy() {
        if (rewardAd != null) {
            rewardAd.onDestroy();
            // Clearing the reference makes the null checks in loadAd and showRewardAd skip later
            // calls.
            rewardAd = null;
        }
    }

    private void showRewardAd(String scene) {
        // The scene is the one looked up in showAd and may be empty or null. onDestroy may have
        // dropped the ad before this posted task runs.
        if (rewardAd != null)
            rewardAd.showAd(mActivity, scene);
    }

    public final void showFallback() {
        // Reports a failed show with no ad info, and shows a toast only in debug builds.
        TradPlusAdHelper.reportAdEvent(2, mType, mPlaceId, null, true);

        if (Logger.isDebug()) {
            ToastUtil.show(mActivity, ResourceStringUtil.getString(R.string.a));
        }
    }

    @Override
    public void showAd(String placeId) {
        try {
            mPlaceId = placeId;
            if (StringUtil.isEmpty(mPlaceId))
                mPlaceId = "null";

            // Unlike the native interstitial, there is no status check; every call fires onAdShow
            // before readiness is known.
            onAdShow();

            // The scene looked up from the caller's placeId is both entered now and passed to the
            // posted show.
            String scene = TradPlusAdManager.getInstance().GetPlaceScene(placeId);
            if (rewardAd != null && !StringUtil.isEmpty(scene)) {
                rewardAd.entryAdScenario(scene);
            }

            // Type 1 makes readiness come from the SDK, not from the cache count.
            if (isReady(1, mPlaceId)) {
                onAdShowReady();
                AdManager.getInstance().post(() -> {
                    showRewardAd(scene);
                });
            } else {
                showFallback();
            }
        } catch (Exception e) {
            // Any exception in the show path is printed and turned into a fallback report.
            e.printStackTrace();
            showFallback();
        }
    }

}
