/*
 * Shows a TradPlus native ad as an interstitial-style overlay: an outer layout holding the ad
 * container and a close button, all looked up on the activity. initAd finds the views, sets
 * margins and the close button on the UI thread, creates the TPNative with a listener that only
 * logs and tracks events, then starts the first load. showAd renders the loaded ad into
 * adContainer and sets mAdStatus to 2; the close button calls closeAd, which clears the container,
 * hides the layout and requests the next ad. When nothing can be shown, showFallback reports the
 * miss and, in debug builds, shows a toast.
 */
package ad.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sdk.core.analytics.EventTracker;
import sdk.core.util.AdLogger;
import ad.util.DensityUtil;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;
import app.sdk.util.ToastUtil;

import com.nf.ad.AdInterface;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

public class NativeInterstitialAd extends AdInterface {
    public TPNative nativeAd;
    public ViewGroup outerLayout; //最外层布局，包括广告区和关闭按钮
    public ViewGroup adContainer; //广告区域容器
    public NativeAdListener nativeListener;

    /**
     * Last offset applied to outerLayout; both start at 0, so a first call with offset (0, 0) does
     * not move the layout.
     */
    public int posX;
    public int posY;

    public NativeInterstitialAd(final Activity activity, final String unitId, final int type) {
        super(activity, unitId, type);
    }

    @Override
    public void initAd() {
        // Repeated calls do nothing; without an activity mIsInit is reset so a later call can
        // retry.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity != null) {
            outerLayout = mActivity.findViewById(R.id.native_interstitial_layout);
            adContainer = mActivity.findViewById(R.id.native_interstitial_container);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because it changes layout params, and needs
                    // outerLayout and adContainer found first.
                    layoutCloseButton();
                    outerLayout.setVisibility(View.GONE);
                }
            });
        } else {
            mIsInit = false;
            return;
        }
        // If TPNative construction throws, the exception is only printed and nativeAd stays null,
        // so loadAd returns at once.
        try {
            nativeAd = new TPNative(mActivity, mUnitId);
            nativeListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo info, TPBaseAd ad) {
                    AdLogger.i("nf_tp_lib", "TPNativeInt onAdLoaded: " + info.adSourceName + "加载成功");
                    EventTracker.trackEvent("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                }

                @Override
                public void onAdLoadFailed(TPAdError error) {
                    AdLogger.i("nf_tp_lib", "TPNativeInt onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                    EventTracker.trackEvent("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(error.getErrorCode()));
                }

                @Override
                public void onAdImpression(TPAdInfo info) {
                    AdLogger.i("nf_tp_lib", "TPNativeInt onAdImpression: " + info.adSourceName + "展示了");
                    EventTracker.trackEvent("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("native_interstitial_show", info);
                }

                @Override
                public void onAdClicked(TPAdInfo info) {
                    AdLogger.i("nf_tp_lib", "TPNativeInt onAdClicked: " + info.adSourceName + "被点击了");
                    EventTracker.trackEvent("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("native_interstitial_tap", info);
                }

                @Override
                public void onAdClosed(TPAdInfo info) {
                    removeCacheCount(info.adSourceId);
                    AdLogger.i("nf_tp_lib", "TPNativeInt onAdClosed: " + info.adSourceName + "广告关闭");
                    EventTracker.trackEvent("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                }

                @Override
                public void onAdShowFailed(TPAdError error, TPAdInfo tpAdInfo) {
                    AdLogger.i("nf_tp_lib", "TPNativeInt onAdShowFailed: 展示失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                    EventTracker.trackEvent("nf_tp_lib", "ad_sdk_imp_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(error.getErrorCode()));
                }
            };
            nativeAd.setAdListener(nativeListener);
            // Every per-layer and bidding callback is empty, so these loading stages are not
            // tracked.
            nativeAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdStartLoad(String s) {
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                }

                @Override
                public void onAdAllLoaded(boolean b) {
                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        if(nativeAd == null) {
            return;
        }
        AdLogger.i("nf_tp_lib", "TPNativeInt onAdLoaded: 开始加载TPNativeInt");
        // The listener never reloads after a failure; in this class new requests come only from
        // initAd and closeAd.
        if (mActivity != null && outerLayout != null) {
            EventTracker.trackEvent("nf_tp_lib", "ad_load", "load", "", "");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        AdLogger.i("nf_tp_lib", "TPNativeInt 开始 loadAd: " + mUnitId);
                        nativeAd.loadAd();
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        // Delegates to the SDK; showAd calls this inside its try block, so an exception here leads
        // to showFallback.
        return nativeAd.isReady();
    }

    @Override
    public void showAd(String placeId, int offsetX, int offsetY) {
        // Position is reapplied only when it changes: calling twice with (100, 200) sets X and Y
        // once.
        if (posX != offsetX || posY != offsetY) {
            posX = offsetX;
            posY = offsetY;
            outerLayout.setX(posX);
            outerLayout.setY(posY);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeId) {
        try {
            // Unlike the banner, every call replaces mPlaceId; an empty or null id is stored as
            // "null".
            this.mPlaceId = placeId;
            if (StringUtil.isEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            // 2: the ad is currently shown
            if (mAdStatus == 2) {
                // While one ad is on screen, a second show request is reported as a miss.
                showFallback();
                return;
            }
            EventTracker.trackEvent("nf_tp_lib", "ad_request", mPlaceId, "", "");
            String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(placeId);
            if (nativeAd != null && !StringUtil.isEmpty(scenarioId)) {
                nativeAd.entryAdScenario(scenarioId);
            }
            if (isReady() && outerLayout != null) {
                EventTracker.trackEvent("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.i("nf_tp_lib", "TPNativeInt 开始展示广告");
                        nativeAd.showAd(adContainer, R.layout.native_interstitial_ad);
                        outerLayout.setVisibility(View.VISIBLE);
                        // mAdStatus becomes 2 only when this runnable runs on the UI thread, after
                        // the ad is rendered into adContainer.
                        mAdStatus = 2;
                    }
                });
            } else {
                showFallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showFallback();
        }
    }

    @Override
    public void closeAd() {
        AdLogger.d("nf_tp_lib", "TPNativeInt closeAd" + (mAdStatus == 2) + (mActivity != null && nativeAd != null && outerLayout != null));
        // Only a shown ad is torn down; its views are removed and the layout hidden before the
        // next load starts.
        if (mAdStatus == 2) {
            if (mActivity != null && nativeAd != null && outerLayout != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.d("nf_tp_lib", "TPNativeInt closeAd removeView");
                        adContainer.removeAllViews();
                        outerLayout.setVisibility(View.GONE);
                        // Chained here so a new ad is requested right after each close, on the UI
                        // thread.
                        loadAd();
                    }
                });
            }
            EventTracker.trackEvent("nf_tp_lib", "ad_close", mPlaceId, "", "");
            AdEventReporter.sendAdInfo(15, mType, mPlaceId, null, false);
        }
        // Set to 3 even when nothing was shown, so the next showAd passes the on-screen guard.
        mAdStatus = 3;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Nothing is released here; the TPNative and the views stay referenced.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Reports the miss with type 2 and the final flag true; the toast is shown only when AdLogger
     * is in debug mode.
     */
    public final void showFallback() {
        AdEventReporter.sendAdInfo(2, mType, mPlaceId, null, true);
        if (AdLogger.isDebug()) {
            ToastUtil.show(mActivity, ResUtil.getResString(R.string.native_interstitial_unavailable));
        }
    }

    public final void layoutCloseButton() {
        //container -----
        int[] margin = ResUtil.getIntArray(R.array.native_interstitial_margins);
        ViewGroup.MarginLayoutParams lpCont = (ViewGroup.MarginLayoutParams) adContainer.getLayoutParams();
        for (int i = 0; i < margin.length; i++) {
            margin[i] = DensityUtil.dipToPx(mActivity, margin[i]);
        }
        lpCont.setMargins(margin[0], margin[1], margin[2], margin[3]);
        //close button -----
        TextView closeButton = outerLayout.findViewById(R.id.native_interstitial_close);
        ViewGroup.MarginLayoutParams lpBtn = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
        // With left and right margins set, the button straddles the container's top edge: top 40
        // px and height 60 give topMargin 10; right 200 px and width 60 give rightMargin 80.
        // Otherwise it sits half its height down with gray text.
        if (margin[0] != 0 && margin[2] != 0) {
            lpBtn.topMargin = margin[1] - lpBtn.height / 2;
            lpBtn.rightMargin = margin[2] - lpBtn.width * 2;
            closeButton.setTextColor(Color.WHITE);
        } else {
            lpBtn.topMargin = lpBtn.height / 2;
            closeButton.setTextColor(Color.LTGRAY);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button is the path into closeAd, which also triggers the next load.
                closeAd();
            }
        });
    }
}
