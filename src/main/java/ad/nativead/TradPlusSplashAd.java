/*
 * Wraps a TPSplash as the type-7 ad unit. initAd adds a hidden container view to the activity on
 * the UI thread, creates the TPSplash with an orientation extra and a listener, and starts the
 * first load. mIsLoaded is cleared at each load and set by onAdLoaded; showAd refuses to show
 * until then, and then reveals the container and the ad. The close callback hides the container
 * and loads the next ad, and a failed load calls loadAd again at once.
 */
package ad.nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.managers.Managers;
import com.nf.ad.AdInterface;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import sdk.core.analytics.EventTracker;
import sdk.core.util.AdLogger;
import sdk.core.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

public class TradPlusSplashAd extends AdInterface {

    /**
     * Found by id after the splash layout is inflated; it is hidden except while an ad is being
     * shown.
     */
    public ViewGroup adContainer;

    public TPSplash splashAd;

    public TradPlusSplashAd(Activity activity, String unitId) {
        super(activity, unitId);
        // Type 7 matches the key "7" under which the manager stores this unit. mPlaceId stays
        // "Splash" until showAd overwrites it.
        mType = 7;
        mPlaceId = "Splash";
    }

    @Override
    public void initAd() {
        // mIsInit is set before the work so that a second call returns here; it is reset when
        // there is no activity so that a later call can retry.
        if (mIsInit) {
            return;
        }

        mIsInit = true;
        if (null == mActivity) {
            mIsInit = false;
            return;
        }

        // When initAd runs on the UI thread, as it does from the manager's handler, runOnUiThread
        // executes inline. The container then exists before the first loadAd passes it to the SDK.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    View frame = LayoutInflater.from(mActivity).inflate(R.layout.tp_splash, null);
                    // Inflated with a null root, so the params given to addContentView apply: wrap
                    // content, centred horizontally.
                    if (null != frame) {
                        mActivity.addContentView(frame, params);
                        adContainer = mActivity.findViewById(R.id.tp_splash_container);
                        adContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            splashAd = new TPSplash(mActivity, mUnitId);
            Map<String, Object> localExtras = new HashMap<>();
            // The value follows the current orientation: 1 in portrait, 2 otherwise.
            if (ResUtil.isPortrait()) {
                localExtras.put("Admob_Direction", 1);
            } else {
                localExtras.put("Admob_Direction", 2);
            }

            splashAd.setCustomParams(localExtras);
            splashAd.setAdListener(new SplashAdListener() {
                @Override
                public void onAdClicked(TPAdInfo adInfo) {
                    AdLogger.debug("nf_tp_lib", "AdSplash onAdClicked: ");
                    EventTracker.track("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("splash_tap", adInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo adInfo) {
                    AdLogger.debug("nf_tp_lib", "AdSplash onAdClosed: ");
                    EventTracker.track("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                    Managers.getMainObject().setAdShowing(false);
                    loadAd();
                    adContainer.setVisibility(View.GONE);
                    AdEventReporter.sendAdInfo(15, mType, mPlaceId, adInfo, false);
                }

                @Override
                public void onAdImpression(TPAdInfo adInfo) {
                    AdLogger.debug("nf_tp_lib", "AdSplash onAdImpression: ");
                    EventTracker.track("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("splash_show", adInfo);
                    AdEventReporter.sendAdInfo(8, mType, mPlaceId, adInfo, false);
                }

                @Override
                public void onAdLoadFailed(TPAdError adError) {
                    String message = "AdSplash onAdFailed: " + adError.getErrorCode() + " / " + adError.getErrorMsg();
                    AdLogger.debug("nf_tp_lib", message);
                    EventTracker.track("nf_tp_lib", "ad_sdk_load_fail", mPlaceId, "", TradPlusAdManager.getInstance().getErrorCodeText(adError.getErrorCode()));
                    loadAd();
                }

                @Override
                public void onAdLoaded(TPAdInfo adInfo, TPBaseAd ad) {
                    // Read by showAd and by isReady in any mode other than 1.
                    mIsLoaded = true;
                    AdLogger.debug("nf_tp_lib", "AdSplash onAdLoaded: ");
                    EventTracker.track("nf_tp_lib", "ad_sdk_load_success", mPlaceId, "", "");
                    AdEventReporter.logAdEvent("splash_loaded", adInfo);
                }
            });

            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        return isReady(1, "");
    }

    @Override
    public boolean isReady(int type, String placeId) {
        if (null != splashAd) {
            if (type == 1) {
                return splashAd.isReady();
            } else {
                return mIsLoaded;
            }
        }

        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void loadAd() {
        // Cleared before the load is posted, so showAd refuses to show between the request and
        // onAdLoaded. Nothing is requested while splashAd is null.
        mIsLoaded = false;
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != splashAd) {
                            EventTracker.track("nf_tp_lib", "ad_load", mPlaceId, "", "");
                            splashAd.loadAd(adContainer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (null != adContainer) {
            adContainer.setVisibility(View.GONE);
            adContainer = null;
        }

        if (null != splashAd) {
            splashAd.onDestroy();
            splashAd = null;
        }
    }

    @Override
    public void showAd(String placeId) {
        // Stored first so that the listener's events and the tracking below report this place id.
        mPlaceId = placeId;
        if (null != mActivity) {
            EventTracker.track("nf_tp_lib", "ad_request", placeId, "", "");
            if (!mIsLoaded) {
                AdLogger.debug("nf_tp_lib", "AdSplash onAdFailed: 还没加载成功");
                return;
            }

            // Cleared again in onAdClosed, or below when the SDK has no ad to show.
            Managers.getMainObject().setAdShowing(true);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checks the SDK's own readiness as well as the cached flag before
                        // revealing the container.
                        if (null != splashAd && splashAd.isReady()) {
                            EventTracker.track("nf_tp_lib", "ad_show", mPlaceId, "", "");
                            adContainer.setVisibility(View.VISIBLE);
                            splashAd.showAd();
                        } else {
                            // Nothing is shown, so no close will clear the flag.
                            Managers.getMainObject().setAdShowing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
