/*
 * Manages TradPlus ads through one shared AdBase instance: getInstance creates and registers it,
 * Init reads the TradPlus config and creates an ad object for each configured type, and initSdk
 * starts the TradPlus SDK with the configured app id. Load, check, show and close requests look up
 * the ad object by type and place index, forward the call to it, and log when no object exists.
 * The config-based variants take the index from the requested place id, while the plain type
 * variants always use index 1. Init must run before initSdk, because initSdk reads the app id from
 * the config object that Init stores.
 */
package app.tradplus;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.nf.ad.AdAnalytics;
import com.nf.ad.AdBase;
import com.nf.ad.AdInterface;
import com.nf.ad.AdParam;
import com.nf.tradplus.AdBanner;
import com.nf.tradplus.AdInterstitial;
import com.nf.tradplus.AdNative;
import com.nf.tradplus.AdNativeBanner;
import com.nf.tradplus.AdNativeInterstitial;
import com.nf.tradplus.AdReward;
import com.nf.tradplus.AdRewardInt;
import com.nf.tradplus.AdSplash;
import com.nf.tradplus.R;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.meditaiton.utils.ImportSDKUtil;

import java.util.HashMap;

import common.ConfigUtil;
import common.Logger;
import common.StringUtil;

import modules.AdjustModule;

import core.AdManager;

public class TradPlusAdManager extends AdBase {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    public static TradPlusAdManager instance;
    public String appId;
    /**
     * Set on the first initSdk call so that later calls return at once.
     */
    public boolean initialized = false;
    public TradPlusAdManager()
    {
        //打印Lib版本
        LogVersionName("nf_tp_lib", "com.nf.tradplus.BuildConfig");
    }

    /**
     * The first call builds the instance, calls Init(), sets the log tag and registers the
     * instance in the module registry under "nf_ad_lib"; the activity is supplied later through
     * Init(Activity).
     */
    public static TradPlusAdManager getInstance() {
        if(instance == null)
        {
            instance = new TradPlusAdManager();
            instance.Init();
            instance.mTagName = "nf_tp_lib";
            AdManager.getModuleRegistry().register("nf_ad_lib",instance);
        }
        return  instance;
    }

    @Override
    public void OnLoadConfigAd(AdParam param) {
    }

    @Override
    public boolean CheckConfigAd(AdParam param) {
        Logger.info("nf_tp_lib", Logger.adTypeName(param.mType), " CheckConfigAd ", param.mCpPlaceId);
        // The ad object is found by type and by the index that GetPlaceIdx gives for the place id.
        AdInterface adObj = GetAdObj(param.mType,GetPlaceIdx(param.mCpPlaceId));
        if(adObj != null)
            return adObj.isReady(2, param.mCpPlaceId);
        Logger.log("nf_tp_lib", Logger.adTypeName(param.mType), " CheckConfigAd obj is null");
        return false;
    }

    @Override
    public void CloseConfigAd(AdParam param) {
        Logger.info("nf_tp_lib", Logger.adTypeName(param.mType), " CloseConfigAd ", param.mCpPlaceId);
        AdInterface adObj = GetAdObj(param.mType,GetPlaceIdx(param.mCpPlaceId));
        if(adObj != null)
            adObj.closeAd();
        else
            Logger.log("nf_tp_lib", Logger.adTypeName(param.mType), " CloseConfigAd obj is null");
    }

    @Override
    public void ShowConfigAd(AdParam param) {
        Logger.info("nf_tp_lib", Logger.adTypeName(param.mType), " ShowConfigAd ", param.mCpPlaceId);
        AdInterface adObj = GetAdObj(param.mType,GetPlaceIdx(param.mCpPlaceId));
        if(adObj != null) {
            // A type mismatch between the request and the ad object is only logged; the ad is
            // still shown.
            if(param.mType != adObj.mType)
            {
                Logger.info("nf_max_lib", Logger.adTypeName(adObj.mType), " ShowConfigAd placeId=", param.mCpPlaceId);
            }
            adObj.showAd(param.mCpPlaceId);
        }else
            Logger.log("nf_tp_lib", Logger.adTypeName(param.mType), "ShowConfigAd obj is null");
    }

    @Override
    public void ShowAdInspector() {
        // Posted to the main thread. It does nothing until an activity is set, and appId stays
        // null until initSdk has run.
        AdManager.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null)
                    ImportSDKUtil.getInstance().showTestTools(mActivity,appId);
            }
        });
    }

    @Override
    public void Init(Activity activity, boolean initNow) {
        Init(activity);
        // With initNow false, the SDK stays uninitialised until initSdk is called.
        if(initNow)
            initSdk();
    }

    @Override
    public void Init(Activity activity)
    {
        super.Init(activity);
        AdAnalytics.SetPlatform("tp");

        // When no config is loaded, mParaObject is not assigned here and only an error is logged.
        if(AdManager.getConfigManager().getConfig() != null)
           mParaObject = AdManager.getConfigManager().getConfig().getObject("TradPlus");
        else
            Logger.error("nf_tp_lib","mParaObject is null");

        Logger.debug("nf_tp_lib","init tp");
        //初始化adUnit
        createAdUnits();
    }

    /**
     * Each ad class is bound to a config key and to the type number later used to look it up; the
     * reward types 4 and 12 also drive the helper's close reporting.
     */
    public final void createAdUnits()
    {
        //开屏
        CreatorAd("lib_splash_unit_Id", AdSplash.class, 7);
        //小banner
        CreatorAd("lib_b_unit_Id", AdBanner.class, 2);
        CreatorAd("lib_b_top_unit_Id", AdBanner.class, 1);

        //native banner
        CreatorAd("lib_nb_unit_Id", AdNativeBanner.class, 8);
        CreatorAd("lib_nb_top_unit_Id", AdNativeBanner.class, 9);

        //插屏
        CreatorAd("lib_int_unit_Id", AdInterstitial.class, 3);
        CreatorAd("lib_int_graphic_unit_Id", AdInterstitial.class, 14);

        //激励
        CreatorAd("lib_rv_unit_Id", AdReward.class, 4);
        CreatorAd("lib_int_rv_unit_Id", AdRewardInt.class, 12);

        //信息流
        CreatorAd("lib_native_unit_Id", AdNative.class, 5);
        //高额插屏
        CreatorAd("lib_native_int_unit_Id", AdNativeInterstitial.class, 13);
    }

    @Override
    public void initSdk()
    {
        if(initialized)
            return;
        // The flag is set before any work, so it stays set even if the app id turns out to be
        // empty.
        initialized = true;
        mIsDebug = ConfigUtil.getBoolean(R.bool.is_debug);
        Logger.init();

        // When the Adjust module has a user id, it is passed to TradPlus as the user_id segment
        // value before the SDK starts.
        AdjustModule adjustModule = AdManager.getModuleRegistry().getAdjustModule("nf_adjust_lib");
        if(adjustModule != null)
        {
            String userId = adjustModule.getUserId();
            if(!StringUtil.isEmpty(userId)) {

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id",userId);
                SegmentUtils.initCustomMap(map);
                Logger.notice("nf_tp_lib","TP UserId is set!");
            }
        }

        appId = mParaObject.getString("lib_app_id");

        if(StringUtil.isEmpty(appId))
        {
            Logger.error("nf_tp_lib","tp app id is null");
        }

        AdAnalytics.AnaInit();
        // The listener is registered before the SDK starts. On success the sub-SDKs are
        // initialised and then onSdkReady runs, which is empty here.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener()
        {

            @Override
            public void onInitSuccess()
            {
                //还得统计
                AdAnalytics.AnaInitSuccess();
                //初来给每个独立mediation sdk
                InitSubSdK();
                onSdkReady();
            }
        });
        TradPlusSdk.initSdk(mActivity, appId);

        TradPlusSdk.setDebugMode(mIsDebug);
    }

    @Override
    public void closeAd(int type) {
        Logger.log("nf_tp_lib", Logger.adTypeName(type), " closeAd ");
        // Uses place index 1, unlike CloseConfigAd, which takes the index from the place id.
        AdInterface adObj = GetAdObj(type,1);
        if(adObj != null)
            adObj.closeAd();
        else
            Logger.log("nf_tp_lib", Logger.adTypeName(type), " closeAd Ad obj is null");
    }

    public final void onSdkReady()
    {

    }

    /**
     * Resume and pause need no handling here, and onDestroy only defers to the base class.
     */
    @Override
    public void onResume() {


    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLoadAD(int type,String placeId)
    {
        Logger.info("nf_tp_lib", Logger.adTypeName(type), " onLoadAD ", placeId);
        AdInterface adObj = GetAdObj(type,1);
        if(adObj != null)
            adObj.loadAd();
        else
            Logger.log("nf_tp_lib", Logger.adTypeName(type), " onLoadAD Ad obj is null");
    }

    @Override
    public boolean checkAD(int type, String id) {
        Logger.info("nf_tp_lib", Logger.adTypeName(type), " checkAD ", id);
        AdInterface adObj = GetAdObj(type,1);
        if(adObj != null)
            return adObj.isReady(2, id);
        Logger.log("nf_tp_lib", Logger.adTypeName(type), " checkAD Ad obj is null");
        return false;
    }

    @Override
    public boolean checkAD(int type) {
        Logger.log("nf_tp_lib", Logger.adTypeName(type), " checkAD ");
        AdInterface adObj = GetAdObj(type,1);
        // Without a place id, readiness is checked with an empty id.
        if(adObj != null)
            return adObj.isReady(2, "");
        Logger.log("nf_tp_lib", Logger.adTypeName(type), " checkAD Ad obj is null");
        return false;
    }

    @Override
    public void showAd(int type, String id)
    {
        Logger.info("nf_tp_lib", Logger.adTypeName(type), " showAd ", id);
        AdInterface adObj = GetAdObj(type,1);
        if(adObj != null)
            adObj.showAd(id);
        else
            Logger.log("nf_tp_lib", Logger.adTypeName(type), " showAd Ad obj is null");
    }
}
