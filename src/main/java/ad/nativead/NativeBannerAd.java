/*
 * Drives one TradPlus native banner through load, show, close and refresh cycles inside a
 * container view found on the activity. initAd finds and hides the container, builds the listener
 * and the TPNativeBanner, then calls loadAd. The listener's onAdLoaded calls back into showAd when
 * a show is waiting, while impressions and load failures call scheduleRefresh, which posts a
 * delayed message to TradPlusAdManager. loadState and mAdStatus are shared between the listener
 * callbacks and the public methods, and together decide whether a new request goes out and whether
 * a loaded ad is put on screen. View changes are posted to the UI thread with runOnUiThread.
 */
package ad.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import sdk.core.analytics.EventTracker;
import app.managers.Managers;
import sdk.core.util.AdLogger;
import sdk.core.util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.nativead.TPNativeBanner;

/**
 * Native banner shown in native_banner_container. loadState 0 means a request is pending, 2 means
 * the last loaded ad was shown or the load failed, and 4 forces a new request past the pending
 * guard. mAdStatus 1, 2, 3 and 5 mean waiting, shown, closed and reloading while shown.
 */
public class NativeBannerAd extends AdInterface {
    /**
     * Created once in initAd with auto-destroy off, and released and set to null only by
     * onDestroy.
     */
    public TPNativeBanner nativeBanner;
    /**
     * The banner view is added to and removed from this container, which is hidden whenever no
     * banner is shown; onDestroy sets it to null.
     */
    public ViewGroup container;
    public BannerAdListener bannerListener;
    // 0 while a load is requested, 2 once the ad has been shown or the load failed
    public int loadState = 2;

    public NativeBannerAd(final Activity activity, final String unitId, final int type) {
        super(activity, unitId, type);
    }

    @Override
    public void initAd() {
        // A second initAd call does nothing; mIsInit is reset below when there is no activity, so
        // a later call can try again.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity != null) {
            container = mActivity.findViewById(R.id.native_banner_container);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.GONE);
                }
            });
        } else {
            mIsInit = false;
            return;
        }

        bannerListener = new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdNativeBanner onAdLoaded: " + info.adSourceName + "加载成功");
                mIsLoaded = true;
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                AdEventReporter.reportAd(10, mType, mPlaceId, info);
                // 1: waiting to show, 5: reloading while shown, 3: closed
                if (mAdStatus == 1 || mAdStatus == 5) {
                    showAd("");
                } else if (mAdStatus == 3) {
                    // The ad was closed while this load was in flight, so SDK auto refresh is
                    // stopped instead of putting the banner back on screen.
                    if (nativeBanner != null) {
                        if (nativeBanner.getMgr() != null) {
                            nativeBanner.getMgr().stopRefreshAd();
                        }
                    }
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                AdLogger.i("nf_tp_lib", "AdNativeBanner onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(error.getErrorCode()));
                // A failed load retries on the same delayed refresh as a shown ad, and is no
                // longer pending.
                loadState = 2;
                scheduleRefresh();
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdNativeBanner onAdImpression: " + info.adSourceName + "展示了");
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventReporter.logAdEvent("nativefeed_show", info);
                AdEventReporter.reportAd(18, mType, mPlaceId, info);
                // Each impression queues the next refresh, which later comes back through
                // TradPlusAdManager as an SDK_LOAD_NATIVE_BANNER message.
                scheduleRefresh();
            }

            @Override
            public void onAdClicked(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdNativeBanner onAdClicked: " + info.adSourceName + "被点击了");
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                AdEventReporter.logAdEvent("nativefeed_tap", info);
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdNativeBanner onAdClosed: " + info.adSourceName + "广告关闭");
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        };

        nativeBanner = new TPNativeBanner(mActivity);
        nativeBanner.setAdListener(bannerListener);
        // With auto-destroy off, the banner object is kept across removeView and addView on each
        // show, and is freed explicitly in onDestroy.
        nativeBanner.setAutoDestroy(false);
        loadAd();
    }

    @Override
    public void loadAd() {
        // Example: with loadState 0 and a banner present, only a refresh is rescheduled and no
        // second request is sent; 2 passes this check, and 4 skips it entirely.
        if (loadState != 4) {
            if (nativeBanner != null && loadState != 2) {
                AdLogger.i("nf_tp_lib", "AdNativeBanner loadAd: 不用重新加载");
                scheduleRefresh();
                return;
            }
            AdLogger.i("nf_tp_lib", "AdNativeBanner loadAd:" + loadState);
        }
        // Without an activity or container nothing is requested, and loadState keeps its previous
        // value.
        if (mActivity != null && container != null) {// 满足条件才进行广告请求
            loadState = 0;
            // A banner already on screen becomes 5, so onAdLoaded shows the new ad at once and
            // closeAd still removes the old view.
            if (mAdStatus == 2) {
                mAdStatus = 5;
            }
            EventTracker.trackBannerEvent("nf_tp_lib", "ad_load", "load", "", "");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nativeBanner != null) {
                        AdLogger.i("nf_tp_lib", "AdNativeBanner 开始 loadAd: " + mUnitId);
                        nativeBanner.loadAd(mUnitId);
                    }
                }
            });
        }
    }


    @Override
    public void showAd(String placeId) {
        // A banner already on screen is kept and the call is ignored, including its placement id.
        if (mAdStatus == 2) {
            return;
        }
        // An empty placeId, as passed by onAdLoaded, keeps the placement from the earlier showAd
        // call.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (StringUtil.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }

        EventTracker.trackBannerEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
        // Marks the show as waiting; if nothing is loaded yet, onAdLoaded sees 1 and calls
        // showAd("") again.
        mAdStatus = 1;
        String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(mPlaceId);
        if (nativeBanner != null && !StringUtil.isEmpty(scenarioId)) {
            nativeBanner.entryAdScenario(scenarioId);
        }
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            // Setting loadState to 2 lets the next loadAd send a real request instead of only
            // rescheduling.
            loadState = 2;
            if (mActivity != null && nativeBanner != null && container != null) {// 满足条件才进行广告展示
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                        AdLogger.i("nf_tp_lib", "AdNativeBanner showAd addView");
                        try {
                            // Removing first keeps addView from failing when the banner is already
                            // a child of container; any other exception from addView is only
                            // logged.
                            container.removeView(nativeBanner);
                            container.addView(nativeBanner);
                        } catch (Exception e) {
                            AdLogger.e(e.getMessage());
                        }
                    }
                });
            }
            AdEventReporter.sendAdInfo(8, mType, mPlaceId, null, false);
        }
    }

    @Override
    public void closeAd() {
        AdLogger.d("nf_tp_lib", "AdNativeBanner closeAd" + (mAdStatus == 2) + (mActivity != null && nativeBanner != null && container != null));
        // Both shown (2) and reloading while shown (5) mean the banner view is in the container.
        if (mAdStatus == 2 || mAdStatus == 5) {
            if (mActivity != null && nativeBanner != null && container != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.d("nf_tp_lib", "AdNativeBanner closeAd removeView");
                        container.removeView(nativeBanner);
                        container.setVisibility(View.GONE);
                    }
                });
            }
            EventTracker.trackBannerEvent("nf_tp_lib", "ad_close", mPlaceId, "", "");
            AdEventReporter.sendAdInfo(15, mType, mPlaceId, null, false);
        }
        // Set to 3 even when nothing was shown, so a load that finishes later stops auto refresh
        // instead of showing.
        mAdStatus = 3;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (nativeBanner != null) {
            container.setVisibility(View.GONE);
            AdLogger.i("nf_tp_lib", "AdNativeBanner onDestroy");
            if (container != null) {
                container.removeView(nativeBanner);
            }
            // Also detaches the banner from any parent other than container before it is
            // destroyed.
            if (nativeBanner.getParent() != null) {
                ((ViewGroup) nativeBanner.getParent()).removeView(nativeBanner);
            }
            container = null;
            nativeBanner.onDestroy();
            nativeBanner = null;
        }
    }

    @Override
    public boolean isReady(int showType, String placeId) {
        return mIsLoaded;
    }

    public final void scheduleRefresh() {
        // Nothing is queued when the SDK refreshes by itself. RefreshTime is in seconds: 30 gives
        // 30000 ms, while 0 or a missing config keeps 180000 ms.
        if (!nativeBanner.isOpenAutoRefresh()) {
            int refreshTime = 3 * 60 * 1000; // default refresh time
            AdObject adObject = Managers.getAdManager().GetAdObjectByGroup(mGroup, mType);
            if (adObject != null && adObject.mAdConfigData != null && adObject.mAdConfigData.RefreshTime != 0) {
                refreshTime = adObject.mAdConfigData.RefreshTime * 1000;
            }
            TradPlusAdManager.getInstance().sendDelayedMessage(TradPlusAdManager.SDK_LOAD_NATIVE_BANNER, refreshTime);
        }
    }
}
