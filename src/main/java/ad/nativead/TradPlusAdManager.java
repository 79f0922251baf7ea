/*
 * Routes the host framework's ad calls to one ad unit per type, kept in a static map keyed by the
 * type number as a string. initActivity must run first: it stores the activity, loads the property
 * files, builds a unit for each type whose unit id resource is non-blank, and then starts SDK
 * setup on a pool thread. That thread ends by posting delayed messages to a main-looper Handler,
 * which initialise each existing unit after its own configured delay unless manual loading is on.
 * Show, check, close and load calls look up the unit by type and only log when none exists.
 */
package ad.nativead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.managers.Managers;
import com.nf.ad.AdBase;
import com.nf.ad.AdInfo;
import com.nf.ad.AdInterface;
import com.nf.ad.AdParam;
import com.nf.notification.NFNotification;
import com.nf.tradplus.R;
import com.tradplus.ads.mobileads.util.SegmentUtils;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;

import com.nf.pool.NFThreadPool;
import sdk.core.util.AdLogger;
import sdk.core.util.PropertiesLoader;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TradPlusAdManager extends AdBase {

    /**
     * Static, so it is shared by every instance; keys are decimal strings such as "4" for type 4.
     * createAdInstances fills it and onDestroy empties it.
     */
    public static Map<String, AdInterface> adInterfaces = new HashMap<>();

    /**
     * Stays null when the lib_tp_file_name resource is blank, because initActivity then skips the
     * assignment.
     */
    public String sceneFileName;

    public Activity activity = null;

    /**
     * Set to the fixed name tpCode.properties in initActivity; getErrorCodeText reads from it.
     */
    public String codeFileName;

    /**
     * Written on the SDK setup thread in scheduleDelayedLoads and volatile so other threads see
     * it. When true, no delayed init messages are posted, and onLoadAD initialises each unit
     * itself before loading it.
     */
    public volatile boolean manualLoad = false;

    public boolean canLoad = true;

    public static TradPlusAdManager instance;

    /**
     * Builds the instance on first use and registers it with the cache manager under "AdLib";
     * later calls return the same object.
     */
    public static TradPlusAdManager getInstance() {
        if (null == instance) {
            instance = new TradPlusAdManager();
            Managers.getCacheManager().register("AdLib", instance);
        }

        return instance;
    }

    @Override
    public void CloseConfigAd(AdParam param) {
        AdInterface adInterface = getAdInterface(param.mType);
        if (null != adInterface) {
            adInterface.closeAd();
        } else {
            AdLogger.debug("nf_tp_lib", "CloseConfigAd " + param.mType + " obj is null");
        }
    }

    @Override
    public void OnLoadConfigAd(AdParam param) {

    }

    @Override
    public void ShowConfigAd(AdParam param) {
        AdLogger.debug("nf_tp_lib", "ShowConfigAd type=" + param.mType + ";placeId=" + param.mCpPlaceId);
        AdInterface adInterface = getAdInterface(param.mType);
        if (null != adInterface) {
            adInterface.showAd(param.mCpPlaceId);
        } else {
            AdLogger.debug("nf_tp_lib", "ShowConfigAd " + param.mType + " obj is null");
        }
    }

    @Override
    public boolean CheckConfigAd(AdParam param) {
        AdInterface adInterface = getAdInterface(param.mType);
        if (null != adInterface) {
            return adInterface.isReady();
        }
        AdLogger.debug("nf_tp_lib", "CheckConfigAd " + param.mType + " obj is null");
        return false;
    }

    /**
     * Looks up "code_" plus the number in the error code file. For example, code 1001 reads key
     * code_1001, and if that entry is missing or empty the result is "tp_1001".
     */
    public String getErrorCodeText(int code) {
        String key = "code_" + code;
        String content = PropertiesLoader.getValue(codeFileName, key);
        if (StringUtil.isEmpty(content)) {
            return "tp_" + code;
        }

        return content;
    }

    /**
     * Returns the looked-up value even when it is empty and only logs an error, so callers must
     * handle an empty or null id themselves.
     */
    public String resolveSceneId(String id) {
        String result = PropertiesLoader.getValue(sceneFileName, id);
        if (StringUtil.isEmpty(result)) {
            AdLogger.error("nf_tp_lib", "scene id " + id + " is null");
        }

        return result;
    }

    @Override
    public void initActivity(Activity act) {
        activity = act;

        String file = ResUtil.getString("lib_tp_file_name");
        if (!StringUtil.isBlank(file)) {
            sceneFileName = file;
            PropertiesLoader.load(activity, sceneFileName);
        }

        codeFileName = "tpCode.properties";
        PropertiesLoader.load(activity, codeFileName);

        AdLogger.debug("nf_tp_lib", "init tp");
        createAdInstances();
        initSdk();
    }

    /**
     * Bound to the main looper, so the initAd and loadAd calls that delayed messages trigger run
     * on the UI thread, even when the pool thread posted them.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each SDK_INIT_* code initialises the unit of one type (banner 2, interstitial 3,
            // rewarded video 4, native 5, splash 7, native banner 8, native interstitial 13).
            // initAdInstance skips types that have no unit.
            switch (msg.what) {
                case SDK_CAN_LOAD: {
                    canLoad = true;
                    break;
                }
                case SDK_INIT_NATIVE_BANNER_INSTANCE:
                    initAdInstance(8);
                    break;
                case SDK_INIT_NATIVE_INSTANCE: {
                    initAdInstance(5);
                    break;
                }
                case SDK_INIT_SPLASH_INSTANCE: {
                    initAdInstance(7);
                    break;
                }
                case SDK_INIT_REWARD_VIDEO_INSTANCE: {
                    initAdInstance(4);
                    break;
                }
                case SDK_INIT_NATIVE_INTERSTITIAL_INSTANCE: {
                    initAdInstance(13);
                    break;
                }
                case SDK_INIT_BANNER_INSTANCE: {
                    initAdInstance(2);
                    break;
                }
                case SDK_INIT_INTERSTITIAL_INSTANCE: {
                    initAdInstance(3);
                    break;
                }
                // Only resets the interstitial's status to 0; it does not call loadAd.
                case SDK_LOAD_INTERSTITIAL: {
                    AdInterface adInterface = getAdInterface(3);
                    if (null != adInterface) {
                        adInterface.setAdStatus(0);
                    }

                    break;
                }
                case SDK_LOAD_NATIVE_BANNER: {
                    AdInterface adInterface = getAdInterface(8);
                    if (null != adInterface) {
                        adInterface.loadAd();
                    }
                    break;
                }
                // Type 12 is initialised and loaded in one step, whereas the init messages for the
                // other types only call initAd.
                case SDK_LOAD_INT_RV: {
                    initAdInstance(12);
                    AdInterface adInterface = getAdInterface(12);
                    if (null != adInterface) {
                        adInterface.loadAd();
                    }
                    break;

                }
            }
        }
    };

    /**
     * SDK_CAN_LOAD, SDK_LOAD_INTERSTITIAL and SDK_LOAD_NATIVE_BANNER are package-private, so other
     * classes in this package can post them through sendDelayedMessage. The other codes are
     * private to this class.
     */
    static final int SDK_CAN_LOAD = 9320;
    static final int SDK_LOAD_INTERSTITIAL = 9310;
    private static final int SDK_LOAD_INT_RV = 9700;

    static final int SDK_LOAD_NATIVE_BANNER = 9201;
    private static final int SDK_INIT_NATIVE_BANNER_INSTANCE = 9200;
    private static final int SDK_INIT_SPLASH_INSTANCE = 9500;
    private static final int SDK_INIT_REWARD_VIDEO_INSTANCE = 9400;
    private static final int SDK_INIT_NATIVE_INTERSTITIAL_INSTANCE = 9800;
    private static final int SDK_INIT_BANNER_INSTANCE = 9100;
    private static final int SDK_INIT_NATIVE_INSTANCE = 9600;
    private static final int SDK_INIT_INTERSTITIAL_INSTANCE = 9300;

    /**
     * The delay is in milliseconds. Handler treats a negative delay as zero, so the message is
     * then handled as soon as the main thread is free.
     */
    public void sendDelayedMessage(int what, long delay) {
        if (null != messageHandler) {
            messageHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    @Override
    public boolean checkAD(int type, String placeId) {
        AdInterface adInterface = getAdInterface(type);
        if (null != adInterface) {
            // Passes 2, so each unit answers from its cached state (the splash ad from its load
            // flag) rather than asking the SDK.
            return adInterface.isReady(2, placeId);
        }
        AdLogger.debug("nf_tp_lib", "checkAD Ad " + type + " obj is null");
        return false;
    }

    @Override
    public boolean checkAD(int type) {
        AdInterface adInterface = getAdInterface(type);
        if (null != adInterface) {
            return adInterface.isReady();
        }
        AdLogger.debug("nf_tp_lib", "checkAD Ad " + type + " obj is null");
        return false;
    }

    @Override
    public void closeAd(int type) {
        AdInterface adInterface = getAdInterface(type);
        if (null != adInterface) {
            adInterface.closeAd();
        } else {
            AdLogger.debug("nf_tp_lib", "closeAd Ad " + type + " obj is null");
        }
    }

    /**
     * Builds the key as a decimal string, e.g. 12 becomes "12". Returns null for an unknown type,
     * and also for a key stored with a null value.
     */
    public final AdInterface getAdInterface(int type) {
        String key = "" + type;
        if (adInterfaces.containsKey(key)) {
            return adInterfaces.get(key);
        }

        return null;
    }

    /**
     * The debug flag is read on the calling thread. The SDK setup runs on an NFThreadPool thread.
     */
    @Override
    public void initSdk() {
        boolean debug = ResUtil.getBoolean("lib_tp_debug");
        NFThreadPool.Submit("TradPlus", new Runnable() {
            @Override
            public void run() {
                // Test-device mode is switched on before TradPlusSdk.initSdk runs further down.
                if (debug) {
                    TestDeviceUtil.getInstance().setNeedTestDevice(true);
                }

                // When the ad id is non-empty, it is registered as the "user_id" custom segment
                // before SDK init. When it is empty, no segment is set.
                String id = NFNotification.PushGetString("Adjust_Get_Event", "GetAdId");
                if (!StringUtil.isEmpty(id)) {
                    HashMap<String, String> customMap = new HashMap<>();
                    customMap.put("user_id", id);
                    SegmentUtils.initCustomMap(customMap);
                    AdLogger.info("nf_tp_lib", "TP UserId is set!");
                }

                String appId = ResUtil.getString("lib_tp_app_id");
                // A blank app id is only logged; initSdk is still called with it.
                if (StringUtil.isBlank(appId)) {
                    AdLogger.error("nf_tp_lib", "tp app id is null");
                }

                TradPlusSdk.initSdk(activity, appId);
                TradPlusSdk.setDebugMode(debug);

                // Runs on this pool thread only after initSdk has returned, so every configured
                // delay counts from then.
                scheduleDelayedLoads();
            }
        });
    }

    /**
     * Creates a unit only for types whose unit id resource is non-blank. Calling this again
     * replaces the units stored under the same keys. The native interstitial id is read by
     * resource id rather than by resource name.
     */
    public final void createAdInstances() {
        //激励广告
        String rv_unitId = ResUtil.getString("lib_tp_rv_unit_Id");
        if (!StringUtil.isBlank(rv_unitId)) {
            RewardVideoAd rv = new RewardVideoAd(activity, rv_unitId);
            adInterfaces.put("4", rv);
        }

        //int激励广告
        String int_rv_unitId = ResUtil.getString("lib_tp_int_rv_unit_Id");
        if (!StringUtil.isBlank(int_rv_unitId)) {
            RewardIntAd rvInt = new RewardIntAd(activity, int_rv_unitId);
            adInterfaces.put("12", rvInt);
        }

        //banner广告
        String banner_unitId = ResUtil.getString("lib_tp_b_unit_Id");
        if (!StringUtil.isBlank(banner_unitId)) {
            TradPlusBannerAd bannerAd = new TradPlusBannerAd(activity, banner_unitId, 2);
            adInterfaces.put("2", bannerAd);
        }

        //插屏
        String interstitial = ResUtil.getString("lib_tp_int_unit_Id");
        if (!StringUtil.isBlank(interstitial)) {
            InterstitialAd interstitialAd = new InterstitialAd(activity, interstitial);
            adInterfaces.put("3", interstitialAd);
        }

        //开屏
        String splash_unitId = ResUtil.getString("lib_tp_splash_unit_Id");
        if (!StringUtil.isBlank(splash_unitId)) {
            TradPlusSplashAd splashAd = new TradPlusSplashAd(activity, splash_unitId);
            adInterfaces.put("7", splashAd);
        }

        //原生banner
        String nb_unitId = ResUtil.getString("lib_tp_nb_unit_Id");
        if (!StringUtil.isBlank(nb_unitId)) {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, nb_unitId, 8);
            adInterfaces.put("8", nativeBannerAd);
        }

        //原生广告
        String native_unitId = ResUtil.getString("lib_tp_native_unit_Id");
        if (!StringUtil.isBlank(native_unitId)) {
            NativeAd nativeAd = new NativeAd(activity, native_unitId, 5);
            adInterfaces.put("5", nativeAd);
        }

        //原生插屏
        String nvInter_unitId = ResUtil.getResString(R.string.lib_tp_native_int_unit_id);
        if (!StringUtil.isBlank(nvInter_unitId)) {
            NativeInterstitialAd nativeInterstitialAd = new NativeInterstitialAd(activity, nvInter_unitId, 13);
            adInterfaces.put("13", nativeInterstitialAd);
        }
    }

    /**
     * Does nothing for a type with no unit. Guarding against repeat calls is left to the unit; the
     * splash unit, for example, returns early once mIsInit is set.
     */
    public final void initAdInstance(int type) {
        AdInterface adInterface = getAdInterface(type);
        if (null != adInterface) {
            adInterface.initAd();
        }
    }

    /**
     * Each present unit gets its own delay resource. For example, if lib_tp_b_delay is 3000, the
     * banner's initAd runs about 3 s after SDK init. Type 12 gets SDK_LOAD_INT_RV, which loads as
     * well as initialises.
     */
    public final void scheduleDelayedLoads() {
        manualLoad = ResUtil.getBoolean("lib_tp_manual_load");
        if (!manualLoad) {
            if (null != getAdInterface(2)) {
                long delay = ResUtil.getLong("lib_tp_b_delay");
                sendDelayedMessage(SDK_INIT_BANNER_INSTANCE, delay);
            }
            if (null != getAdInterface(8)) {
                long delay = ResUtil.getLong("lib_tp_nb_delay");
                sendDelayedMessage(SDK_INIT_NATIVE_BANNER_INSTANCE, delay);
            }
            if (null != getAdInterface(3)) {
                long delay = ResUtil.getLong("lib_tp_int_delay");
                sendDelayedMessage(SDK_INIT_INTERSTITIAL_INSTANCE, delay);
            }
            if (null != getAdInterface(4)) {
                long delay = ResUtil.getLong("lib_tp_rv_delay");
                sendDelayedMessage(SDK_INIT_REWARD_VIDEO_INSTANCE, delay);
            }
            if (null != getAdInterface(12)) {
                long delay = ResUtil.getLong("lib_tp_int_rv_delay");
                sendDelayedMessage(SDK_LOAD_INT_RV, delay);
            }
            if (null != getAdInterface(7)) {
                long delay = ResUtil.getLong("lib_tp_splash_delay");
                sendDelayedMessage(SDK_INIT_SPLASH_INSTANCE, delay);
            }
            if (null != getAdInterface(5)) {
                long delay = ResUtil.getLong("lib_tp_native_delay");
                sendDelayedMessage(SDK_INIT_NATIVE_INSTANCE, delay);
            }
            if (null != getAdInterface(13)) {
                long delay = ResUtil.getLong("lib_tp_native_int_delay");
                sendDelayedMessage(SDK_INIT_NATIVE_INTERSTITIAL_INSTANCE, delay);
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        Iterator<Map.Entry<String, AdInterface>> iterator = adInterfaces.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdInterface> entry = iterator.next();
            AdInterface value = entry.getValue();
            if (null != value) {
                value.onDestroy();
            }
        }

        adInterfaces.clear();
        AdInfo.Clear();
    }

    @Override
    public void onLoadAD(int type, String placeId) {
        AdInterface adInterface = getAdInterface(type);
        if (null != adInterface) {
            if (manualLoad) {
                initAdInstance(type);
            }

            adInterface.loadAd();
        } else {
            AdLogger.debug("nf_tp_lib", "onLoadAD Ad " + type + " obj is null");
        }
    }

    @Override
    public void showAd(int type, String placeId) {
        AdLogger.debug("nf_tp_lib", "type=" + type + ";placeId=" + placeId);
        AdInterface adInterface = getAdInterface(type);
        if (null != adInterface) {
            adInterface.showAd(placeId);
        } else {
            AdLogger.debug("nf_tp_lib", "showAd Ad " + type + " obj is null");
        }
    }
}
