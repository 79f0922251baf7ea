/*
 * Shows a TradPlus native ad inside a fixed container view of the activity, sized from resource
 * values and moved to caller-given coordinates. initAd sizes the container, builds the SDK object
 * with its listeners and starts a load. When a load succeeds, the listener sets mIsLoaded and
 * immediately shows the ad for the last placement. isReady only reads that flag. closeAd destroys
 * the SDK object and resets the init, loaded and status fields, so that the next loadAd rebuilds
 * everything through initAd.
 */
package ad.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import sdk.core.analytics.EventTracker;
import sdk.core.util.AdLogger;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;
import app.sdk.util.ToastUtil;

public class NativeAd extends AdInterface {

    public TPNative nativeAd;

    /**
     * Found in initAd; showAd inflates the ad into it and the positioned overload moves it.
     */
    public ViewGroup container;

    public NativeAdListener nativeListener;

    /**
     * Last applied position, kept so the container is only moved when the coordinates change.
     */
    public int posX;
    public int posY;


    public NativeAd(Activity activity, String unitId, int type) {
        super(activity, unitId, type);
    }

    @Override
    public void initAd() {
        if (mIsInit)
            return;
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        // Width and height come from integer resources named lib_tp_n_width and lib_tp_n_height.
        container = mActivity.findViewById(R.id.d);
        container.getLayoutParams().width = ResUtil.getInt("lib_tp_n_width");
        container.getLayoutParams().height = ResUtil.getInt("lib_tp_n_height");
        // The relayout is posted to the UI thread, while the sizes above are set on the calling
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.requestLayout();
            }
        });
        // If anything here throws, the trace is printed and mIsInit stays true, so later initAd
        // calls return early until closeAd clears it.
        try {
            nativeAd = new TPNative(mActivity, mUnitId); //unit_id为你的广告位id
            nativeListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                    mIsLoaded = true;
                    EventTracker.trackNative("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                    // A successful load shows right away under the last stored placement, so no
                    // separate show call is needed once the ad is ready.
                    showAd(mPlaceId);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdLoadFailed: 加载失败，code :" + tpAdError.getErrorCode()
                            + ", msg : " + tpAdError.getErrorMsg());
                    EventTracker.trackNative("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(tpAdError.getErrorCode()));
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                    EventTracker.trackNative("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("nativefeed_show", tpAdInfo);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                    EventTracker.trackNative("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("nativefeed_tap", tpAdInfo);
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdShowFailed: 展示失败，code :" + tpAdError.getErrorCode()
                            + ", msg : " + tpAdError.getErrorMsg());
                    EventTracker.trackNative("nf_tp_lib", "ad_sdk_imp_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(tpAdError.getErrorCode()));
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // Releases the cache entry that oneLayerLoaded added for this ad source.
                    removeCacheCount(tpAdInfo.adSourceId);
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                    EventTracker.trackNative("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                }
            };

            nativeAd.setAdListener(nativeListener);
            nativeAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdStartLoad(String placementId) {
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // The cache count is kept here but is not read by this class's isReady.
                    addCacheCount(tpAdInfo.adSourceId);
                    AdLogger.logDebug("nf_tp_lib", "TPNative oneLayerLoaded: 广告" + tpAdInfo.adSourceName + " 加载成功;mLoadedCount=" + getCacheCount());
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                }

                @Override
                public void onAdAllLoaded(boolean b) {
                    AdLogger.logDebug("nf_tp_lib", "TPNative onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + b);
                }

                @Override
                public void onBiddingStart(TPAdInfo tpBidAdInfo) {
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpBidAdInfo, TPAdError tpAdError) {
                }
            });

            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Both arguments are ignored; readiness is just whether onAdLoaded has fired since the
        // last closeAd.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        if (nativeAd != null) {
            AdLogger.logDebug("nf_tp_lib", "TPNative onAdLoaded: 开始加载TPNative");
            nativeAd.loadAd();
        } else if (mAdStatus == 3) {
            // Closed: the destroyed SDK object is gone, so a new one is built, which then loads.
            initAd();
        }
    }


    @Override
    public void showAd(String placeId, int x, int y) {
        // Example: a call with 100,200 after 100,200 skips the move; 100,300 updates both fields
        // and repositions the container.
        if (posX != x || posY != y) {
            posX = x;
            posY = y;
            container.setX(posX);
            container.setY(posY);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeID) {
        try {
            // Unlike the interstitial, an empty id is not kept from the last call; it becomes the
            // literal "null".
            mPlaceId = placeID;
            if (StringUtil.isEmpty(mPlaceId))
                mPlaceId = "null";
            EventTracker.trackNative("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene is resolved from the id as passed, so an empty id is looked up as empty,
            // not as "null".
            final String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(placeID);
            if (nativeAd != null && !StringUtil.isEmpty(scenarioId))
                nativeAd.entryAdScenario(scenarioId);
            // Needs both a finished load and a container; otherwise the request is logged as still
            // loading.
            if (isReady(1, mPlaceId) && container != null) {
                EventTracker.trackNative("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AdLogger.logDebug("nf_tp_lib", "TPNative 开始展示广告");
                        // The ad is rendered into the container using the library's own layout
                        // resource.
                        nativeAd.showAd(container, R.layout.a);
                    }
                });
            } else
                reportLoading();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while showing is reported the same way as an ad that is not loaded yet.
            reportLoading();
        }
    }

    // Reports to the ad log that the native ad is not ready yet
    public final void reportLoading() {
        AdEventReporter.sendAdInfo(2, mType, mPlaceId, null, true);
        if (AdLogger.isDebug())
            ToastUtil.show(mActivity, "Ad loading");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unlike closeAd, this keeps the reference and the flags as they are.
        if (nativeAd != null)
            nativeAd.onDestroy();
    }

    @Override
    public void closeAd() {
        AdLogger.logInfo("NFTradPlus TPNative closeAd");
        if (nativeAd != null)
            nativeAd.onDestroy();
        // The destroyed SDK object is dropped and not ready; the next loadAd builds a new one.
        nativeAd = null;
        // Clearing all three lets loadAd see status 3 and rebuild, lets initAd pass its guard, and
        // keeps isReady false until a new onAdLoaded.
        mIsLoaded = false;
        mIsInit = false;
        mAdStatus = 3;
    }
}
