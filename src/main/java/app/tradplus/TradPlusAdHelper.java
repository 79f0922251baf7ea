/*
 * Reports TradPlus ad events to the app. reportAdEvent turns a status, ad type, place id and SDK
 * ad info into a pooled AdInfo, handles revenue for status 18, and passes the result to the
 * manager's listener. logAdEvent sends an analytics event, and init and initWithOptions start the
 * shared TradPlusAdManager.
 */
package app.tradplus;

import android.app.Activity;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.ad.data.AdRevenueData;
import com.nf.util.NFBundle;
import com.tradplus.ads.base.bean.TPAdInfo;

import common.Logger;

import modules.SingularModule;

import core.AdManager;

public class TradPlusAdHelper {
  public static void init(Activity activity){
    initWithOptions(activity, true);
  }
  /**
   * 初始化
   */
  public static void initWithOptions(Activity activity,boolean autoInit) {
    TradPlusAdManager.getInstance().Init(activity, autoInit);
  }

  public static void setAdListener(AdListener listener){
    TradPlusAdManager.getInstance().setListener(listener);
  }

  public static void reportAdStatus(int status,int type,String placeId,TPAdInfo adInfo)
  {
    reportAdEvent(status, type, placeId, adInfo, false);
  }

  /**
   * Nothing happens at all, revenue reporting included, while no listener is set on the manager.
   */
  public static void reportAdEvent(int status,int type,String placeId,TPAdInfo adInfo,boolean isReward)
  {
    if(getAdListener() != null) {
      //构造通知application的AdInfo
      AdInfo info = AdInfo.Create();
      info.mAdPlatform = "tradPlus";
      info.mType = type;
      info.mStatus = status;
      info.mPlaceId = placeId;

      //额外信息
      if(adInfo != null) {
        info.ecpm = adInfo.ecpm;
        info.mNetWorkId = adInfo.adNetworkId;
        info.adUnitId = adInfo.tpAdUnitId;
        info.mFormat = adInfo.format;
        info.adSourceName = adInfo.adSourceName;
      } else
      {
        // With no ad info the ecpm is "0", so revenue parses to zero.
        info.ecpm = "0";
      }

      //特殊处理事件
      switch (status) {
        case 18:
            try {
              // ecpm is per thousand impressions, so an ecpm of "2.5" gives 0.0025 in revenue; an
              // ecpm that cannot be parsed is logged and mRevenue is left unchanged.
              info.mRevenue = Double.parseDouble(info.ecpm) / 1000;
            } catch (Exception ex)
            {
              Logger.error("nf_tp_lib", "ecpm is null,"+ex.getMessage());
            }

            //通知
            if(AdManager.getRevenueListener() != null) {
              AdManager.getRevenueListener().onAdRevenue(info);
            }

            //Singular收入发送
            SingularModule singularModule = (SingularModule)(AdManager.getModuleRegistry().getModule("nf_singular_lib"));
            // When the Singular module is registered, revenue is also sent to it in US dollars,
            // along with the ad source name and the unit id when ad info exists.
            if(singularModule != null)
            {
              AdRevenueData revenueData = AdRevenueData.Create();
              revenueData.eventType="AdRevenue";
              revenueData.adPlatform = "TradPlus";
              revenueData.currency="USD";
              revenueData.revenue=info.mRevenue; //单位美元
              revenueData.networkName=info.adSourceName;
              if(adInfo != null)
                revenueData.adGroupId=adInfo.tpAdUnitId;
              singularModule.trackAdRevenue(revenueData);
              revenueData.Recycle();
            }
          break;
      }

      // The reward callback fires before the status callback and still sees the original status.
      if(isReward)
      {
        getAdListener().OnVideoAdReward(info);
      }

      //激励广告在这两种状态下按关闭通知
      if((type == 4 || type == 12) && (status == 4 || status == 1))
      {
        // Types 4 and 12 are the ones the manager creates as AdReward and AdRewardInt.
        info.mStatus = 15;
      }

      getAdListener().AdStatusListen(info);
      Logger.log("nf_tp_lib", "AddListener=",Logger.toLogString(info));

      //回收
      AdInfo.Recycle(info);

    }

  }

  public static AdListener getAdListener() {
    return  TradPlusAdManager.getInstance().getListener();
  }

  public static void logAdEvent(String eventKey, TPAdInfo adInfo) {
    // ad_network is always "2"; placement and platform are added only when ad info is present.
    NFBundle params = NFBundle.create("ad_network","2");
    if(adInfo != null) {
      params.putString("ad_placement_id",adInfo.adSourceId);
      params.putString("ad_platform",adInfo.adNetworkId);
    }
    if ( AdManager.getAnalytics()!= null)
    {
      AdManager.getAnalytics().logEvent(eventKey, params);
    }
    params.recycle();
  }
}
