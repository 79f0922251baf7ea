/*
 * Runs one TradPlus banner unit inside the activity's tp_banner_container. initAd finds and hides
 * the container, builds a TPBanner with its listener and starts the first load. onAdLoaded marks
 * the unit loaded and calls showAd when a show is waiting. showAd and closeAd attach and detach
 * the same banner view and report statuses 8 and 15 through AdEventReporter, while impressions
 * report 18. View changes are posted to the UI thread, and the public calls and the listener
 * callbacks both read and write mAdStatus, mIsLoaded and mPlaceId.
 */
package ad.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import sdk.core.analytics.EventTracker;
import sdk.core.util.AdLogger;
import sdk.core.util.StringUtil;

import com.nf.ad.AdInterface;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

/**
 * Banner shown in tp_banner_container. mAdStatus 1, 2 and 3 mean waiting, shown and closed; a show
 * asked for before the load finishes happens on onAdLoaded.
 */
public class TradPlusBannerAd extends AdInterface {
    /**
     * Created once in initAd and reused for every show; null before initAd and after onDestroy.
     */
    public TPBanner bannerView;
    /**
     * Looked up in initAd; it stays null when no activity was given, and onDestroy sets it back to
     * null.
     */
    public ViewGroup container;
    public BannerAdListener bannerListener;

    public TradPlusBannerAd(final Activity activity, final String unitId, final int type) {
        super(activity, unitId, type);
    }

    @Override
    public void initAd() {
        // A second call returns at once, so each unit builds only one banner and one listener.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity != null) {
            // Found on the calling thread; only the hiding is posted to the UI thread.
            container = mActivity.findViewById(R.id.tp_banner_container);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.setVisibility(View.GONE);
                }
            });
        } else {
            // Cleared so a later initAd can try again; no banner or listener is built.
            mIsInit = false;
            return;
        }

        bannerListener = new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdBanner onAdLoaded: " + info.adSourceName);
                // isReady returns only this flag, so after one successful load every later show
                // counts as ready.
                mIsLoaded = true;
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                // Status 10 is outside AdEventReporter's revenue check, so this report carries no
                // revenue.
                AdEventReporter.reportAd(10, mType, mPlaceId, info);
                // Only status 1 triggers the show here; at 0 the loaded banner waits for showAd.
                if (mAdStatus == 1) {
                    showAd("");
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                AdLogger.i("nf_tp_lib", "AdBanner onAdLoadFailed: code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                // Only tracked; no retry is made here.
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(error.getErrorCode()));
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdBanner onAdImpression: " + info.adSourceName);
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventReporter.logAdEvent("banner_show", info);
                // Status 18 passes the revenue check for any type, so the banner's revenue comes
                // from info.ecpm here; for example, ecpm "1.2" gives 0.0012.
                AdEventReporter.reportAd(18, mType, mPlaceId, info);
            }

            @Override
            public void onAdClicked(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdBanner onAdClicked: " + info.adSourceName);
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                AdEventReporter.logAdEvent("banner_tap", info);
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                AdLogger.i("nf_tp_lib", "AdBanner onAdClosed: " + info.adSourceName);
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        };

        bannerView = new TPBanner(mActivity);
        bannerView.setAdListener(bannerListener);
        // The same view is detached and re-attached on every close and show; onDestroy releases it.
        bannerView.setAutoDestroy(false);
        // The first load starts as soon as the banner exists.
        loadAd();
    }

    @Override
    public void loadAd() {
        // Does nothing until initAd has built the banner.
        if (mActivity != null && bannerView != null) {
            EventTracker.trackBannerEvent("nf_tp_lib", "ad_load", "load", "", "");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because onDestroy may clear the field between
                    // the post and the run.
                    if (bannerView != null) {
                        bannerView.loadAd(mUnitId);
                    }
                }
            });
        }
    }

    @Override
    public void showAd(String placeId) {
        // Already shown: no second request is tracked and the view is not added again.
        if (mAdStatus == 2) {
            return;
        }
        // onAdLoaded passes "", which keeps the previous placement id.
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (StringUtil.isEmpty(mPlaceId)) {
            // An empty place id is tracked and looked up as the text "null".
            mPlaceId = "null";
        }

        EventTracker.trackBannerEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
        // Marked as waiting before the ready check, so onAdLoaded can finish the show if the
        // banner is not loaded yet.
        mAdStatus = 1;
        String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(mPlaceId);
        // The scenario is entered on every request, ready or not, whenever resolveSceneId gives a
        // non-empty id.
        if (bannerView != null && !StringUtil.isEmpty(scenarioId)) {
            bannerView.entryAdScenario(scenarioId);
        }
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            if (mActivity != null && bannerView != null && container != null) {
                EventTracker.trackBannerEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                        // Removing first keeps addView from failing when the view is still
                        // attached to this container from an earlier show.
                        container.removeView(bannerView);
                        container.addView(bannerView);
                    }
                });
            }
            // The ad info is null, so ecpm is "0": for types 4, 3, 12 and 7 this sends a revenue
            // event of 0, and the real revenue comes from the impression's status 18.
            AdEventReporter.sendAdInfo(8, mType, mPlaceId, null, false);
        }
    }

    @Override
    public void closeAd() {
        // Only a shown banner is detached and reported closed; otherwise only the status changes.
        if (mAdStatus == 2) {
            if (mActivity != null && bannerView != null && container != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(bannerView);
                        container.setVisibility(View.GONE);
                    }
                });
            }
            EventTracker.trackBannerEvent("nf_tp_lib", "ad_close", mPlaceId, "", "");
            // Status 15 is sent unchanged, since AdEventReporter rewrites only statuses 4 and 1.
            AdEventReporter.sendAdInfo(15, mType, mPlaceId, null, false);
        }
        // Set in every case, so a load that finishes later does not show the banner.
        mAdStatus = 3;
    }

    @Override
    public boolean isReady(int showType, String placeId) {
        // Both arguments are ignored.
        return mIsLoaded;
    }

    /**
     * The banner is left as it is on pause and resume.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Runs on the calling thread. Afterwards showAd and closeAd skip their view steps but
        // still send their status reports, and initAd builds nothing new because mIsInit stays
        // true.
        if (bannerView != null) {
            if (container != null) {
                container.removeView(bannerView);
                container.setVisibility(View.GONE);
                container = null;
            }
            bannerView.onDestroy();
            bannerView = null;
        }
    }
}
