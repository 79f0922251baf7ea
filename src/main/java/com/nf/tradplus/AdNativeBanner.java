/*
 * Shows a TradPlus native banner inside the activity's banner_container and keeps it refreshed.
 * loadState stops loads from overlapping, and mAdStatus records whether a show is pending (1),
 * displayed (2), displayed while reloading (5) or closed (3). When a load finishes, onAdLoaded
 * shows the banner if a show is pending or displayed and stops SDK refresh if closed. Each
 * impression calls scheduleRefresh, which sends a delayed "Load" message through TradPlusAdManager
 * unless the SDK refreshes on its own. View changes are posted to the main thread.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdConfigData;
import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.nf.model.NFParamAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.nativead.TPNativeBanner;

import app.tradplus.TradPlusAdHelper;
import app.tradplus.TradPlusAdManager;

import util.Logger;
import util.StringUtil;

import adcore.AdManager;

public class AdNativeBanner extends AdInterface {

   /**
    * Created in initAd with auto-destroy turned off, so its teardown happens only in onDestroy,
    * which also sets it back to null.
    */
   public TPNativeBanner tpBanner;
   public ViewGroup container;

   // 2 after a show or a failed load (a new load is allowed), 0 while loading
   public int loadState = 2;

   public AdNativeBanner(Activity activity, NFParamAd paramAd, int type) {
      super(activity, paramAd, type);
   }

   /**
    * Runs on the main thread; it detaches the banner view and hides the container.
    */
   private void removeBanner() {
      Logger.info("nf_tp_lib", Logger.typeTag(mType), " closeAd removeView");
      container.removeView(tpBanner);
      container.setVisibility(View.GONE);
   }

   /**
    * The unit id from mParamAd.Value is passed on every load, not when the banner is constructed.
    */
   private void loadBanner() {
      if(tpBanner != null) {
         Logger.info("nf_tp_lib", Logger.typeTag(mType), " 开始 loadAd: " + mParamAd.Value);
         super.onLoadBefore();
         tpBanner.loadAd(mParamAd.Value);
      }
   }

   /**
    * The banner is removed before it is added, so showing it again does not add the same view to
    * the container twice; any failure is only logged.
    */
   private void addBannerView() {
      container.setVisibility(View.VISIBLE);

      Logger.info("nf_tp_lib", Logger.typeTag(mType), " showAd addView");
      try {
         container.removeView(tpBanner);
         container.addView(tpBanner);
      } catch (Exception e) {
         Logger.printMessage(e.getMessage());
      }
   }

   @Override
   public void closeAd() {

      Logger.info("nf_tp_lib", Logger.typeTag(mType), " closeAd");

      // Status 5 counts as displayed too, because loadAd sets it when a reload starts while the
      // banner is visible.
      if ( mAdStatus == 2 || mAdStatus == 5 ) {
         super.onAdClose();

         if ( mActivity != null && tpBanner != null && container != null ) {
            AdManager.mainThread().run(this::removeBanner);
         }

         TradPlusAdHelper.reportAdEvent(15, mType, mPlaceId, null, false);
      }

      // Status 3 also makes a later onAdLoaded stop the SDK refresh instead of showing the banner.
      mAdStatus = 3;
   }

   @Override
   public void initAd() {
      if ( mIsInit ) {
         return;
      }
      mIsInit = true;

      if ( mActivity == null ) {
         mIsInit = false;
         return;
      }

      container = mActivity.findViewById(R.id.banner_container);
      // The container stays hidden until showAd() adds the banner.
      container.setVisibility(View.GONE);

      BannerAdListener bannerListener = new BannerAdListener() {
         @Override
         public void onAdLoaded(TPAdInfo tpAdInfo) {
            Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdLoaded: ", tpAdInfo.adSourceName, " 加载成功");
            onAdSdkLoaded(tpAdInfo.adSourceName);

            TradPlusAdHelper.reportAdStatus(10, mType, mPlaceId, tpAdInfo);

            // A pending show (1) or a reload of a visible banner (5) displays the new ad at once.
            if ( mAdStatus == 1 || mAdStatus == 5 ) {
               AdNativeBanner.this.showAd();
            } else if ( mAdStatus == 3 ) {
               if ( tpBanner != null && tpBanner.getMgr() != null ) {
                  tpBanner.getMgr().stopRefreshAd();
               }
            }
         }

         @Override
         public void onAdLoadFailed(TPAdError tpAdError) {
            final String code = String.valueOf(tpAdError.getErrorCode());
            Logger.error("nf_tp_lib", Logger.typeTag(mType), " onAdLoadFailed: 加载失败，code :", code, ", msg : ", tpAdError.getErrorMsg());

            onAdSdkLoadFailed(code, tpAdError.getErrorMsg());

            // The failed load is no longer in flight, so the retry starts a new one.
            loadState = 2;
            TryLoadAd(0L);
         }

         @Override
         public void onAdImpression(TPAdInfo tpAdInfo) {
            Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");
            // This listener does not read ecpm, so every impression is reported with 0.0.
            onAdSdkImpression(tpAdInfo.adSourceName, 0.0);

            TradPlusAdHelper.logAdEvent("nativefeed_show", tpAdInfo);
            TradPlusAdHelper.reportAdStatus(18, mType, mPlaceId, tpAdInfo);

            // Each impression schedules the next reload.
            scheduleRefresh();
         }

         @Override
         public void onAdClicked(TPAdInfo tpAdInfo) {
            Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");
            onAdSdkClick(tpAdInfo.adSourceName);

            TradPlusAdHelper.logAdEvent("nativefeed_tap", tpAdInfo);
         }

         @Override
         public void onAdClosed(TPAdInfo tpAdInfo) {
            Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdClosed: ", tpAdInfo.adSourceName, "广告关闭");
            onAdSdkClose(tpAdInfo.adSourceName);
         }
      };

      tpBanner = new TPNativeBanner(mActivity);

      tpBanner.setAdListener(bannerListener);


      tpBanner.setAutoDestroy(false);

      this.loadAd();
   }

   @Override
   public void loadAd() {

      // Example: loadState starts at 2, so the first call loads and sets it to 0; a second call
      // while it is 0 only schedules a refresh. After showAd() or a failed load sets it back to 2,
      // the next call loads again. A loadState of 4 skips this check.
      if ( loadState != 4 ) {
         if ( tpBanner != null && loadState != 2 ) {
            Logger.info("nf_tp_lib", Logger.typeTag(mType), " loadAd: 不用重新加载");
            scheduleRefresh();
            return;
         }

         Logger.info("nf_tp_lib", Logger.typeTag(mType), " loadAd:" + loadState);
      }

      if ( mActivity != null && container != null ) {
         loadState = 0;

         // A reload of a visible banner switches it to status 5, so closeAd still removes it and
         // onAdLoaded shows the replacement.
         if ( mAdStatus == 2 )
            mAdStatus = 5;

         super.onLoad();

         AdManager.mainThread().run(this::loadBanner);
      }
   }

   @Override
   public void onDestroy() {
      if ( tpBanner != null ) {
         container.setVisibility(View.GONE);

         Logger.info("nf_tp_lib", Logger.typeTag(mType), " onDestroy");

         if ( container != null ) {
            container.removeView(tpBanner);
         }
         // The view is detached from any other parent before the SDK destroys it; both references
         // are then nulled, so later loadAd calls do nothing.
         if ( tpBanner.getParent() != null ) {
            ((ViewGroup)tpBanner.getParent()).removeView(tpBanner);
         }

         tpBanner.onDestroy();

         container = null;
         tpBanner = null;
      }

   }

   public final void scheduleRefresh() {

      // mIsLoading is set to true below, so once a refresh is queued, later calls return here.
      if ( mIsLoading ) {
         return;
      }

      // When the SDK refreshes the banner itself, no reload message is queued.
      if ( tpBanner.isOpenAutoRefresh() ) {
         return;
      }


      // The default is 180000 ms; a configured RefreshTime of 60 seconds gives 60000 ms, and 0
      // keeps the default.
      int refreshTime = 180000;

      AdObject obj = AdManager.getAdStore().GetAdObjectByIdx(mType, mIdx);
      if ( obj != null && obj.mAdConfigData != null ) {
         AdConfigData configData = obj.mAdConfigData;
         if ( configData.RefreshTime != 0 ) {
            refreshTime = configData.RefreshTime * 1000;
         } else {
            refreshTime = 180000;
         }
      }

      mIsLoading = true;

      // Delayed message keyed by mMapKey, carrying "Load" and mType, sent after refreshTime
      // milliseconds.
      TradPlusAdManager.getInstance().SendMessageDelayed(mMapKey, "Load", mType, refreshTime);
   }


   @Override
   public void showAd(String placeId) {

      // A banner that is already displayed ignores further show requests.
      if ( mAdStatus == 2 ) {
         return;
      }

      // An empty argument keeps the previous mPlaceId, and "null" is used only when none was ever
      // set.
      if ( !placeId.isEmpty() ) {
         mPlaceId = placeId;
      }

      if ( StringUtil.isEmpty(mPlaceId) ) {
         mPlaceId = "null";
      }

      super.onAdShow();
      // Status 1 marks a pending show, so onAdLoaded calls showAd() when the ad arrives.
      mAdStatus = 1;

      String sceneName = TradPlusAdManager.getInstance().GetPlaceScene(mPlaceId);

      if ( tpBanner != null && !StringUtil.isEmpty(sceneName) )
         tpBanner.entryAdScenario(sceneName);

      boolean isReady = isReady(1, mPlaceId);
      Logger.debug("nf_tp_lib", Logger.typeTag(mType), " check isReady : ", Logger.boolText(isReady));

      if ( isReady ) {
         showAd();
      }
   }

   @Override
   public boolean isReady(int showType, String placeId) {
      return mIsLoaded;
   }

   @Override
   public void showAd() {
      super.onAdShowReady();
      mAdStatus = 2;
      // loadState 2 lets the next loadAd start a fresh load, and event 8 reports the show.
      loadState = 2;
      if ( mActivity != null && tpBanner != null && container != null ) {
         AdManager.mainThread().run(this::addBannerView);
      }

      TradPlusAdHelper.reportAdEvent(8, mType, mPlaceId, null, false);
   }
}
