/*
 * Turns TradPlus ad events into pooled AdInfo records and passes each one to the listener that
 * TradPlusAdManager keeps. Revenue goes to the "Firebase_onEvent" notification and also to the
 * "nf_singular_lib" attribution module when one is registered. The other methods log raw ad
 * network events to analytics and forward activity and listener setup to TradPlusAdManager.
 */
package ad.nativead;

import android.app.Activity;

import app.managers.Managers;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.notification.NFNotification;
import com.tradplus.ads.base.bean.TPAdInfo;

import sdk.data.json.RevenueParams;
import sdk.core.attribution.SingularAdapter;
import sdk.core.util.AdLogger;
import sdk.core.util.AnalyticsEvent;

public class AdEventReporter{

    /**
     * Reports a status without the reward callback.
     */
    public static void reportAd(int status, int type, String placeId, TPAdInfo adInfo) {
        sendAdInfo(status, type, placeId, adInfo, false);
    }

    public static void sendAdInfo(int status, int type, String placeId, TPAdInfo adInfo, boolean notifyVideoAdReward) {

        // With no listener set, nothing is reported, revenue included.
        if (null != getAdListener()) {
            AdInfo info = AdInfo.Create();
            info.mAdPlatform = "tradPlus";
            info.mType = type;
            info.mStatus = status;
            info.mPlaceId = placeId;
            if (null != adInfo) {
                info.ecpm = adInfo.ecpm;
                info.mNetWorkId = adInfo.adNetworkId;
                info.adUnitId = adInfo.tpAdUnitId;
                info.mFormat = adInfo.format;
                info.adSourceName = adInfo.adSourceName;
            } else {
                // With no ad info, this "0" ecpm parses to revenue 0 below.
                info.ecpm = "0";
            }

            // revenue is reported for impressions of the types 4, 3, 12 and 7, and for status 18 of any type
            if ((((type == 4) || (type == 3)
                    || (type == 12) || (type == 7))
                    && (status == 8)) || (status == 18)) {
                // ecpm is per thousand impressions. For example, "2.5" gives revenue 0.0025. A
                // missing or non-numeric ecpm is logged and leaves the revenue at 0.
                try {
                    info.mRevenue = Double.parseDouble(info.ecpm) / 1000;
                } catch (Exception e) {
                    AdLogger.error("nf_tp_lib", "ecpm is null," + e.getMessage());
                }
                NFNotification.Push("Firebase_onEvent", "LogEvent_AdInfo", info);
                // Null unless a module was registered under this name, in which case the
                // attribution event is skipped.
                SingularAdapter client = (SingularAdapter) Managers.getCacheManager().get("nf_singular_lib");
                if (null != client) {
                    RevenueParams revenueParams = new RevenueParams();
                    revenueParams.put("OnEvent", "AdRevenue");
                    revenueParams.put("adPlatform", "TradPlus");
                    revenueParams.put("currency", "USD");
                    revenueParams.put("revenue", info.mRevenue);
                    revenueParams.put("adapterClassName", info.adSourceName);
                    revenueParams.put("adGroupId", info.adUnitId);
                    client.sendEvent(revenueParams);
                }
            }

            // Runs before the status rewrite below, so the reward callback sees the original
            // status.
            if (notifyVideoAdReward) {
                getAdListener().OnVideoAdReward(info);
            }

            // For types 4 and 12, status 4 or 1 reaches AdStatusListen as 15; for example, type 4
            // with status 1 is reported as status 15.
            if (((type == 4) || (type == 12)) && ((status == 4) || (status == 1))) {
                info.mStatus = 15;
            }

            getAdListener().AdStatusListen(info);
            // Logged before Recycle, which would clear every field.
            AdLogger.debug("nf_tp_lib", "AddListener=" + com.alibaba.fastjson.JSON.toJSONString(info));
            // Recycle clears the fields and returns the record to the pool for the next Create, so
            // listeners must not keep this AdInfo after they return.
            AdInfo.Recycle(info);
        }
    }

    public static AdListener getAdListener() {
        return TradPlusAdManager.getInstance().GetListener();
    }

    public static void logAdEvent(String eventKey, TPAdInfo adInfo) {
        // The placement and platform fields are added only when ad info is given.
        AnalyticsEvent event = AnalyticsEvent.create("ad_network", "2");
        if (null != adInfo) {
            event.putString("ad_placement_id", adInfo.adSourceId);
            event.putString("ad_platform", adInfo.adNetworkId);
        }

        NFNotification.Push("HPAnalytics", "LogEvent_NFBundle", eventKey, event);
    }

    public static void initSdkActivity(Activity activity) {
        TradPlusAdManager.getInstance().initActivity(activity);
    }

    public static void setAdListener(AdListener adListener) {
        TradPlusAdManager.getInstance().SetListener(adListener);
    }
}
