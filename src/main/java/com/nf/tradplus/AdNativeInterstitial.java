/*
 * Shows a native ad as an interstitial inside two views from the activity's own layout, and
 * reloads it after each close. initAd finds the root and container views, hides the root, builds
 * the SDK native ad for the unit in mParamAd.Value, wires its callbacks to the base-class hooks
 * and helper logging, then starts the first load. loadAd posts performLoad through AdManager.
 * showAd may move the root view, checks mAdStatus and SDK readiness, then posts showNativeAd,
 * which renders into the container and sets mAdStatus to 2. closeAd reads that status to decide
 * whether to clear the views, hide the root and reload.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.nf.model.NFParamAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import app.tradplus.TradPlusAdHelper;
import app.tradplus.TradPlusAdManager;

import utils.Logger;
import utils.ResourceStringUtil;
import utils.StringUtil;
import utils.ToastUtil;

import core.AdManager;

public class AdNativeInterstitial extends AdInterface {
    /**
     * Container the SDK renders the ad layout into; it is emptied on close so the next show starts
     * from no child views.
     */
    public ViewGroup adContainer;
    /**
     * Outer view whose visibility shows or hides the whole ad and whose X/Y the positioned showAd
     * sets.
     */
    public ViewGroup adRootView;
    public TPNative nativeAd;
    /**
     * Last offsets applied to the root view; both start at 0, so a first call with (0, 0) leaves
     * the layout position untouched.
     */
    public int offsetX, offsetY;

    public AdNativeInterstitial(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    // 移除广告视图并重新加载
    private void removeAdAndReload() {
        // Runs as a task posted from closeAd; it clears the rendered ad, hides the root and starts
        // the next load so another ad can be ready for the next showAd.
        Logger.log("nf_tp_lib", Logger.getTypeName(mType), " closeAd removeView");
        adContainer.removeAllViews();
        adRootView.setVisibility(View.GONE);
        loadAd();
    }

    // 开始加载原生广告
    private void performLoad() {
        // Runs as a task posted from loadAd. onLoadBefore fires right before the SDK load, after
        // loadAd has already called onLoad.
        if (nativeAd != null) {
            Logger.log("nf_tp_lib", Logger.getTypeName(mType), " 开始 loadAd: ", mParamAd.Value);
            onLoadBefore();
            nativeAd.loadAd();
        }
    }

    // 展示原生广告
    private void showNativeAd() {
        Logger.log("nf_tp_lib", Logger.getTypeName(mType), " 开始展示广告");
        // The root becomes visible only after the ad is rendered. Status 2 is what showAd and
        // closeAd later check.
        nativeAd.showAd(adContainer, R.layout.a);
        adRootView.setVisibility(View.VISIBLE);
        mAdStatus = 2;
    }

    @Override
    public void closeAd() {
        Logger.log("nf_tp_lib", Logger.getTypeName(mType), " closeAd");
        // Close callbacks, view removal and reporting happen only for an ad on screen. Calling
        // closeAd twice does the work once, because the first call sets status 3.
        if (mAdStatus == 2) {
            onAdClose();

            // The view work is posted through AdManager and only runs when the activity, the ad
            // and the root view exist.
            if (mActivity != null && nativeAd != null && adRootView != null) {
                // 移除所有适配的view
                AdManager.getInstance().post(() -> removeAdAndReload());
            }

            TradPlusAdHelper.reportAdEvent(15, mType, mPlaceId, null, false);

        }
        // Set on every path, including when nothing was showing.
        mAdStatus = 3;
    }

    @Override
    public void initAd() {
        // Guard against double init. The flag is cleared again below when there is no activity, so
        // a later call can retry.
        if (mIsInit)
            return;
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        // Both views must already exist in the activity's layout. The root stays hidden until
        // showNativeAd makes it visible.
        adRootView = mActivity.findViewById(com.nf.common.lib.R.id.l);
        adContainer = mActivity.findViewById(com.nf.common.lib.R.id.k);
        adRootView.setVisibility(View.GONE);

        try {
            nativeAd = new TPNative(mActivity, mParamAd.Value);
            // 设置广告监听
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");

                    onAdSdkClick(tpAdInfo.adSourceName);

                    TradPlusAdHelper.logAdEvent("native_interstitial_tap", tpAdInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdClosed: ", tpAdInfo.adSourceName, "广告关闭");

                    removeCacheCount(tpAdInfo.adSourceId);
                    onAdSdkClose(tpAdInfo.adSourceName);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");

                    // A missing or non-numeric ecpm is logged and leaves 0, so the impression is
                    // still reported, with value 0.
                    double parsed = 0;
                    try {
                        parsed = Double.parseDouble(tpAdInfo.ecpm);
                    } catch (Exception e) {
                        Logger.logException("nf_tp_lib", e);
                    }
                    onAdSdkImpression(tpAdInfo.adSourceName, parsed);

                    TradPlusAdHelper.logAdEvent("native_interstitial_show", tpAdInfo);

                    TradPlusAdHelper.reportAdStatus(18, mType, mPlaceId, tpAdInfo);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    String code = String.valueOf(tpAdError.getErrorCode());
                    Logger.logError("nf_tp_lib", Logger.getTypeName(mType), " onAdLoadFailed: 加载失败，code :", code, ", msg : ", tpAdError.getErrorMsg());
                    onAdSdkLoadFailed(code, tpAdError.getErrorMsg());
                }

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");
                    onAdSdkLoaded(tpAdInfo.adSourceName);
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    String code = String.valueOf(tpAdError.getErrorCode());
                    Logger.logError("nf_tp_lib", Logger.getTypeName(mType), " onAdShowFailed: 展示失败，code :", code, ", msg : ", tpAdError.getErrorMsg());
                    onSdkImpressionFailed(tpAdInfo.adSourceName, code, tpAdError.getErrorMsg());
                }

            };
            nativeAd.setAdListener(nativeAdListener);
            // Every per-layer callback here is empty; load results reach this class only through
            // nativeAdListener.
            nativeAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdAllLoaded(boolean b) {
                }

                @Override
                public void onAdIsLoading(String s) {
                }

                @Override
                public void onAdStartLoad(String s) {
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                }
            });

            // 加载广告
            loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Reads readiness straight from the SDK object, so it depends on initAd having created
        // nativeAd.
        return nativeAd.isReady();
    }

    @Override
    public void loadAd() {
        if(nativeAd != null) {
            Logger.log("nf_tp_lib", Logger.getTypeName(mType), " onAdLoaded: 开始加载TPNativeInt");
            // Needs both the SDK ad and the root view from initAd. onLoad runs now on the caller's
            // thread, and the SDK load runs later in the posted performLoad.
            if(adRootView != null) {
                onLoad();
                AdManager.getInstance().post(() -> {
                    performLoad();
                });
            }
        }
    }


    /**
     * Reports a failed show with no ad info, and shows a toast only in debug builds.
     */
    public final void showFallback() {
        TradPlusAdHelper.reportAdEvent(2, mType, mPlaceId, null, true);

        if (Logger.isDebug()) {
            ToastUtil.show(mActivity, ResourceStringUtil.getString(R.string.a));
        }
    }

    @Override
    public void showAd(String placeId, int x, int y) {
        // The root moves only when the offset changes. Two calls with (100, 200) set X and Y once.
        if(offsetX != x || offsetY != y) {
            offsetX = x;
            offsetY = y;
            adRootView.setX(offsetX);
            adRootView.setY(offsetY);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeId) {
            try {
                mPlaceId = placeId;
                // An empty place id is stored as the literal "null" for reporting, while the scene
                // lookup below still uses the caller's placeId.
                if (StringUtil.isEmpty(mPlaceId))
                    mPlaceId = "null";

                // An ad already on screen is not shown again; the call reports a fallback instead,
                // and onAdShow fires only when nothing is showing.
                if (mAdStatus == 2) {
                    showFallback();
                    return;
                }else {
                    onAdShow();
                }

                String scene = TradPlusAdManager.getInstance().GetPlaceScene(placeId);
                // The SDK scene is entered only when the place id maps to a non-empty scene.
                if (nativeAd != null && !StringUtil.isEmpty(scene)) {
                    nativeAd.entryAdScenario(scene);
                }

                // 检查缓存池
                if (isReady() && adRootView != null) {
                    onAdShowReady();
                    // Rendering is posted through AdManager, like loading and removal.
                    AdManager.getInstance().post(() -> {
                        showNativeAd();
                    });
                } else {
                    showFallback();
                }

            } catch (Exception e) {
                // Any exception in the show path is logged and turned into a fallback report.
                Logger.logException("nf_tp_lib", e);
                showFallback();
            }
    }
}
