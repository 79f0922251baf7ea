/*
 * Shows a TradPlus native ad inside the activity's native_container view and connects the SDK's
 * callbacks to the AdInterface lifecycle hooks and to analytics. initAd sizes the container,
 * creates the TPNative for the unit id in mParamAd.Value, attaches both listeners and starts the
 * first load. showAd enters the place's scene and, when mIsLoaded holds, sets mAdStatus to 2 and
 * renders on the main thread; otherwise it reports a loading event. closeAd on a shown ad clears
 * the container and loads the next ad, and every failed load is handed to TryLoadAd for another
 * attempt.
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

import util.DisplayUtil;
import util.Logger;
import util.StringUtil;
import util.ToastUtil;

import adcore.AdManager;

public class AdNative extends AdInterface {

   /**
    * Stays null until initAd succeeds; loadAd, onDestroy and the scene step in showAd all skip it
    * while null.
    */
   public TPNative tpNative;
   /**
    * The native_container view from the activity, sized in initAd and filled by TPNative.showAd.
    */
   public ViewGroup container;
   /**
    * Last applied screen position; both start at 0, so a first request for (0,0) leaves the
    * container's X and Y untouched.
    */
   public int posX, posY;

   /**
    * Posted to the main thread by closeAd: it empties and hides the container, then starts a new
    * load so a fresh ad is ready for the next show.
    */
   private void resetAd() {

      container.removeAllViews();
      container.setVisibility(View.GONE);

      this.loadAd();
   }

   /**
    * Runs on the main thread because it changes views; TPNative inflates native_ad_layout into the
    * now visible container.
    */
   private void displayAd() {

      Logger.info("nf_tp_lib", Logger.typeTag(mType), " 开始展示广告");

      container.setVisibility(View.VISIBLE);
      tpNative.showAd(container, R.layout.native_ad_layout);
   }

   @Override
   public void closeAd() {

      Logger.info("nf_tp_lib", Logger.typeTag(mType), "TPNative closeAd");

      // Only a displayed ad (status 2, set in showAd) fires onAdClose and the reset; in every case
      // the status ends as 3.
      if ( mAdStatus == 2 ) {
         onAdClose();
         AdManager.mainThread().run(this::resetAd);
      }

      mAdStatus = 3;
   }

   @Override
   public void initAd() {

      // mIsInit is cleared again when there is no activity, so a later call can retry once an
      // activity exists.
      if ( mIsInit )
         return;
      mIsInit = true;

      if ( mActivity == null ) {
         mIsInit = false;
         return;
      }

      container = mActivity.findViewById(R.id.native_container);

      // Width and height come from integer resources converted by DisplayUtil.toPixels;
      // requestLayout makes the new size take effect.
      container.getLayoutParams().width = DisplayUtil.toPixels(R.integer.native_width);
      container.getLayoutParams().height = DisplayUtil.toPixels(R.integer.native_height);
      container.requestLayout();

      try {
         tpNative = new TPNative(mActivity, mParamAd.Value);

         NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
               Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");

               onAdSdkLoaded(tpAdInfo.adSourceName);

               // a show was requested while the ad was still loading
               if ( mAdStatus == 1 || mAdStatus == 5 )
                  AdNative.this.showAd(mPlaceId);
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {

               final String code = String.valueOf(tpAdError.getErrorCode());

               Logger.error("nf_tp_lib", Logger.typeTag(mType), " onAdLoadFailed: 加载失败，code :", code, ", msg : ", tpAdError.getErrorMsg());

               onAdSdkLoadFailed(code, tpAdError.getErrorMsg());

               // Each failure is passed to the base class TryLoadAd with an argument of 0L, so
               // loading is attempted again after every failed load.
               TryLoadAd(0L);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {

               Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");

               // A missing or non-numeric ecpm is logged and reported as 0.
               double parsed = 0;
               // Example: an ecpm of "1.25" reports 1.25.
               try {
                  parsed = Double.parseDouble(tpAdInfo.ecpm);
               } catch (Exception e) {
                  Logger.printException("nf_tp_lib", e);
               }
               onAdSdkImpression(tpAdInfo.adSourceName, parsed);

               TradPlusAdHelper.logAdEvent("nativefeed_show", tpAdInfo);
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {

               Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");

               onAdSdkClick(tpAdInfo.adSourceName);

               TradPlusAdHelper.logAdEvent("nativefeed_tap", tpAdInfo);
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {

               // Undoes the addCacheCount made for the same adSourceId in oneLayerLoaded.
               removeCacheCount(tpAdInfo.adSourceId);

               // nullSafe is used only for the log text; onAdSdkClose still receives the raw name.
               final String name = Logger.nullSafe(tpAdInfo.adSourceName);
               Logger.detail("nf_tp_lib", Logger.typeTag(mType), " onAdClosed: ", name, "广告关闭");

               onAdSdkClose(tpAdInfo.adSourceName);
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {

               final String code = String.valueOf(tpAdError.getErrorCode());

               Logger.error("nf_tp_lib", Logger.typeTag(mType), " onAdShowFailed: 展示失败，code :", code, ", msg : ", tpAdError.getErrorMsg());

               // A show failure is only reported; mAdStatus and the container stay as they were.
               onSdkImpressionFailed(tpAdInfo.adSourceName, code, tpAdError.getErrorMsg());

            }
         };
         tpNative.setAdListener(nativeAdListener);

         // Of these callbacks, only oneLayerLoaded changes state (the cache count); the rest log
         // or do nothing.
         tpNative.setAllAdLoadListener(new LoadAdEveryLayerListener() {
            @Override
            public void onAdStartLoad(String s) {
            }

            @Override
            public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {
            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            }

            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo) {
               addCacheCount(tpAdInfo.adSourceId);
               Logger.warn("nf_tp_lib", Logger.typeTag(mType), " oneLayerLoaded: 广告", tpAdInfo.adSourceName, " 加载成功;mLoadedCount=", Logger.countText(getCacheCount()));
            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
            }

            @Override
            public void onAdIsLoading(String s) {
               Logger.debug("nf_tp_lib", Logger.typeTag(mType), " onAdIsLoading: 广告", s);
            }

            @Override
            public void onAdAllLoaded(boolean isAdLoaded) {
               Logger.debug("nf_tp_lib", Logger.typeTag(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", Logger.boolText(isAdLoaded));
            }
         });

         // The first load starts only after both listeners are attached, so none of its callbacks
         // are missed.
         loadAd();
      } catch (Exception e) {
         // A setup exception is only printed; if tpNative was never assigned, later loadAd calls
         // do nothing.
         e.printStackTrace();
      }
   }

   @Override
   public boolean isReady(int showType, String placeId) {
      // Both arguments are ignored; readiness is the base class flag mIsLoaded.
      return mIsLoaded;
   }

   @Override
   public void loadAd() {

      if ( tpNative != null ) {

         Logger.info("nf_tp_lib", Logger.typeTag(mType), " onAdLoaded: 开始加载TPNative");

         // Base class hooks onLoad and then onLoadBefore run before the SDK request.
         onLoad();

         onLoadBefore();

         tpNative.loadAd();
      }
   }

   @Override
   public void onDestroy() {

      if ( tpNative != null ) {
         tpNative.onDestroy();
      }
   }

   public final void notifyLoading() {

      // Reports event 2 for the current place, and a debug-only toast tells the tester the ad is
      // still loading.
      TradPlusAdHelper.reportAdEvent(2, mType, mPlaceId, null, true);

      if ( Logger.isDebug() )
         ToastUtil.show(mActivity, "Ad loading");
   }

   @Override
   public void showAd(final String placeId, int x, int y) {

      // Example: a call with (100, 50) while posX/posY are (0, 0) moves the container; repeating
      // (100, 50) skips setX/setY.
      if ( posX != x || posY != y ) {
         posX = x;
         posY = y;

         container.setX(posX);
         container.setY(posY);
      }

      this.showAd(placeId);
   }

   @Override
   public void showAd(final String placeId) {

      try {

         // An empty place id is stored as the string "null", but the scene lookup below still uses
         // the raw argument.
         mPlaceId = placeId;
         if ( StringUtil.isEmpty(placeId) ) {
            mPlaceId = "null";
         }
         super.onAdShow();

         String sceneName = TradPlusAdManager.getInstance().GetPlaceScene(placeId);

         if ( tpNative != null && !StringUtil.isEmpty(sceneName) )
            tpNative.entryAdScenario(sceneName);

         Logger.info("nf_tp_lib", Logger.typeTag(mType), " check isReady");
         // A missing container, for example before initAd ran, is treated like a not-ready ad and
         // reported as loading.
         if ( isReady(1, mPlaceId) && container != null ) {

            mAdStatus = 2;

            super.onAdShowReady();
            AdManager.mainThread().run(this::displayAd);
         } else {
            notifyLoading();
         }
      } catch (Exception e) {
         // Any exception during show is logged and reported as loading instead of reaching the
         // caller.
         Logger.printException("nf_tp_lib", e);
         notifyLoading();
      }
   }

   public AdNative(Activity activity, NFParamAd paramAd, int type) {
      super(activity, paramAd, type);
   }
}
