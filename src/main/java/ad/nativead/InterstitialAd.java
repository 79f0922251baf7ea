/*
 * Wraps a TradPlus interstitial behind the app's AdInterface, tracking how many loaded ad-source
 * layers are cached, gating shows through isReady and reporting every SDK callback to EventTracker
 * and AdEventReporter. initAd builds the SDK object, attaches the show listener, starts the first
 * load and then attaches the per-layer listener that raises the cache count. showAd sets mAdStatus
 * to 2 and marks the main object as showing. onAdClosed and onAdVideoError clear that showing
 * flag, drop one layer from the cache, update the cooldown and schedule a reload through
 * TradPlusAdManager.
 */
package ad.nativead;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.notification.NFNotification;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import sdk.core.analytics.EventTracker;
import app.managers.Managers;
import sdk.core.util.AdLogger;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;
import app.sdk.util.ToastUtil;

public class InterstitialAd extends AdInterface {

    /**
     * Null until initAd succeeds and again after onDestroy; every use checks for null first.
     */
    public TPInterstitial interstitialAd;

    public InterstitialAd(Activity activity, String unitId) {
        super(activity, unitId);
        // Fixes the type code this instance passes to OnVideoAdReward and sendAdInfo.
        mType = 3;
    }

    @Override
    public void initAd() {
        if (mIsInit)
            return;
        // Set before the activity check so a re-entrant call returns early; it is cleared again
        // when there is no activity, so a later initAd can retry.
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        interstitialAd = new TPInterstitial(mActivity, mUnitId, true);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                AdLogger.logDebug("nf_tp_lib", "AdInterstitial onAdLoaded: ");
                EventTracker.trackInterstitial("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                AdLogger.logDebug("nf_tp_lib", "AdInterstitial onAdFailed: ");
                // The raw SDK error code is turned into text by TradPlusAdManager before it goes
                // to the tracker.
                EventTracker.trackInterstitial("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusAdManager.getInstance().getErrorCodeText(tpAdError.getErrorCode()));
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                OnAdImpression();
                AdLogger.logDebug("nf_tp_lib", "AdInterstitial onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                // The model store is told about the show here on impression, and its matching
                // onAdClosed call comes from this listener's close callback.
                Managers.getModelStore().onAdShown();
                EventTracker.trackInterstitial("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                AdEventReporter.sendAdInfo(8, 3, mPlaceId, tpAdInfo, false);
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                AdLogger.logDebug("nf_tp_lib", "AdInterstitial onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                EventTracker.trackInterstitial("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                AdEventReporter.logAdEvent("interstitial_tap", tpAdInfo);
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                // Each close consumes one cached layer of that ad source, balancing the
                // addCacheCount done in oneLayerLoaded.
                removeCacheCount(tpAdInfo.adSourceId);
                AdLogger.logInfo("NFTradPlus AdInterstitial onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭;mLoadedCount=" + getCacheCount());
                if (AdEventReporter.getAdListener() != null)
                    AdEventReporter.getAdListener().OnVideoAdReward(mType, 1, mPlaceId, mUnitId, "", "it is not ready");
                EventTracker.trackInterstitial("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                AdEventReporter.sendAdInfo(15, mType, mPlaceId, tpAdInfo, true);
                // A new load is queued 2000 ms after a normal close, while a show error queues one
                // with no delay.
                TradPlusAdManager.getInstance().sendDelayedMessage(TradPlusAdManager.SDK_LOAD_INTERSTITIAL, 2000L);

                AdEventReporter.logAdEvent("interstitial_show", tpAdInfo);

                // Clears the showing flag set in showAd, so the app stops treating an interstitial
                // as on screen.
                Managers.getMainObject().setAdShowing(false);
                Managers.getModelStore().onAdClosed();
                updateCd();
                OnSDKClose();
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                // A failed show releases the cached layer and the showing flag just as a close
                // does, and also tells the listener nothing was shown.
                OnAdShowFailed();
                removeCacheCount(tpAdInfo.adSourceId);
                AdLogger.logWarn("NFTradPlus AdInterstitial onAdVideoError: " + tpAdError.getErrorCode() + ",ErrorMsg" + tpAdError.getErrorMsg() + ";mLoadedCount=" + getCacheCount());
                onShowNotReady();
                TradPlusAdManager.getInstance().sendDelayedMessage(TradPlusAdManager.SDK_LOAD_INTERSTITIAL, 0L);
                Managers.getMainObject().setAdShowing(false);
                updateCd();
                EventTracker.trackInterstitial("nf_tp_lib", "ad_sdk_imp_fail", mPlaceId, "", TradPlusAdManager.getInstance().getErrorCodeText(tpAdError.getErrorCode()));
            }
        });
        // The first load starts before the per-layer listener is attached just below.
        loadAd();
        interstitialAd.setAllAdLoadListener(new LoadAdEveryLayerListener() {
            @Override
            public void onAdStartLoad(String s) {

            }

            @Override
            public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                // Every layer that finishes loading adds one cache entry for its ad source, which
                // isReady reads for any type other than 1.
                addCacheCount(tpAdInfo.adSourceId);
                AdLogger.logDebug("nf_tp_lib", "AdInterstitial oneLayerLoaded: 广告" + tpAdInfo.adSourceName + " 加载成功;mLoadedCount=" + getCacheCount());
            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdAllLoaded(boolean b) {
                AdLogger.logDebug("nf_tp_lib", "AdInterstitial onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + b);
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

            }
        });
    }


    /**
     * Status 2 is set while a show is in progress, so a second show is
     * refused. Type 1 asks the SDK itself; any other type relies on the layer count and also
     * records an ad_check event.
     */
    @Override
    public boolean isReady(int type, String placeId) {
        // Checks run cheapest-first and stop at the first failure, for example a user who is still
        // new, a cooldown that has not passed, or a manager with canLoad false.
        if (mAdStatus == 2)
            return false;
        if (checkNewUser())
            return false;
        if (!checkCd())
            return false;
        if (interstitialAd == null)
            return false;
        if (mAdStatus != 0)
            return false;
        if (!TradPlusAdManager.getInstance().canLoad)
            return false;
        // Example: with status 0 and two cached layers, type 1 still returns whatever the SDK
        // reports, while type 0 returns true.
        if (type == 1) {
            return interstitialAd.isReady();
        } else {
            EventTracker.trackInterstitial("nf_tp_lib", "ad_check", mPlaceId, "", "");
            if (getCacheCount() > 0)
                return true;
        }
        return false;
    }

    @Override
    public void loadAd() {
        // Before initAd has built the SDK object this does nothing.
        if (interstitialAd != null)
            interstitialAd.loadAd();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
            // Dropping the reference makes isReady and showAd treat the ad as absent until initAd
            // runs again, but mIsInit is left as it is.
            interstitialAd = null;
        }
    }

    @Override
    public void showAd(final String placeID) {
        // An empty id keeps the previous placement; if none was ever stored, the literal "null" is
        // used, so a first call with "" reports under "null".
        if (!placeID.isEmpty())
            mPlaceId = placeID;
        if (StringUtil.isEmpty(mPlaceId))
            mPlaceId = "null";

        try {
            // While a show is in progress, a second request is answered at once as not ready.
            if (mAdStatus == 2) {
                onShowNotReady();
                return;
            }
            EventTracker.trackInterstitial("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene is resolved from the stored placement, which an empty id keeps.
            final String scenarioId = TradPlusAdManager.getInstance().resolveSceneId(mPlaceId);
            // The scenario is entered before the readiness check, so it is recorded even when
            // nothing is shown.
            if (interstitialAd != null && !StringUtil.isEmpty(scenarioId))
                interstitialAd.entryAdScenario(scenarioId);
            // Type 1 makes isReady ask the SDK directly instead of using the layer count.
            if (mActivity != null && isReady(1, mPlaceId)) {
                if (AdLogger.isDebug())
                    ToastUtil.show(mActivity, ResUtil.getResString(R.string.b));
                // Status 2 blocks further shows through the checks above and in isReady.
                mAdStatus = 2;
                Managers.getMainObject().setAdShowing(true);
                EventTracker.trackInterstitial("nf_tp_lib", "ad_show", mPlaceId, "", "");
                OnAdShowing();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The object is checked again on the UI thread because onDestroy may have
                        // cleared it after the runnable was posted.
                        if (interstitialAd != null)
                            interstitialAd.showAd(mActivity, scenarioId);
                    }
                });
            } else {
                onShowNotReady();
            }
        } catch (Exception e) {
            // Any exception is logged, pushed as a caught-exception notification and then answered
            // as not ready, so the caller always gets a result.
            AdLogger.logError("nf_tp_lib", e.getMessage());
            NFNotification.Push("postCatchedException", "customize", e.getMessage());
            onShowNotReady();
        }
    }

    // Reports to the listener and the ad log that no interstitial could be shown
    public final void onShowNotReady() {
        if (AdEventReporter.getAdListener() != null)
            AdEventReporter.getAdListener().OnVideoAdReward(mType, 2, mPlaceId, mUnitId, "", "it is not ready");
        // Reported with no ad info, since no ad was involved.
        AdEventReporter.sendAdInfo(2, mType, mPlaceId, null, true);
        if (AdLogger.isDebug())
            ToastUtil.show(mActivity, ResUtil.getResString(R.string.a));
    }


}
