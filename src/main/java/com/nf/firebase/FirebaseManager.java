/*
 * Wraps Firebase Analytics as a ConfigAdapter. setup stores the activity and callback, subscribes
 * to three notification channels, gets the analytics instance, sets fixed user properties,
 * restores a saved "favorite_food" value and, when given a config resource id, loads remote
 * config. Events arrive through onEvent, which picks where the name and bundle come from by
 * message type and hands them to logEvent or logAdImpression. Both paths end in logFirebaseEvent,
 * which sends an event only when analytics is set and ready is true. logAdImpression also keeps a
 * running revenue total in AdCallbackHelper storage and sends a second event each time that total
 * reaches 0.01.
 */
package com.nf.firebase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.XmlRes;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nf.ad.AdInfo;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import callback.ConfigCallback;
import sdk.core.config.ConfigAdapter;
import app.managers.Managers;
import com.nf.pool.NFThreadPool;
import sdk.core.util.AdCallbackHelper;
import sdk.core.util.AdLogger;
import sdk.core.util.AnalyticsEvent;
import sdk.core.util.EventNameChecker;
import sdk.core.util.ResUtil;
import sdk.ext.startup.InitHelper;

public class FirebaseManager extends ConfigAdapter
{
    public FirebaseAnalytics analytics;
    /**
     * Set true in setup before analytics is assigned; logFirebaseEvent and setUserProperty check
     * both this flag and analytics.
     */
    public boolean ready = false;
    /**
     * When true, logEvent does its name prefixing and logging inside an NFThreadPool task named
     * "FBLogEvent" instead of on the calling thread.
     */
    public boolean useBackgroundThread = false;

    public static void init(Activity activity, @XmlRes int configId,ConfigCallback callback,boolean useDebugConfig)
    {
        // init always uses a 60-second remote config fetch interval.
        getInstance().setup(activity,configId,callback,useDebugConfig,60);
    }

    /**
     * Cached copy of the last value passed to setFavoriteFood.
     */
    public String favoriteFood;
    public static FirebaseManager instance;
    public static FirebaseManager getInstance()
    {
        // Registration happens only when the instance is created, so the adapter cached as
        // "nf_firebase_lib" is the same object that getInstance returns.
        if (instance == null) {
            instance = new FirebaseManager();
            Managers.getCacheManager().addAdapter("nf_firebase_lib",instance);
        }
        return instance;
    }

    public void setup(Activity activity, @XmlRes int configId,ConfigCallback callback,boolean useDebugConfig,int remoteFetchIntervalSeconds)
    {
        if(this.activity == null)
        {
            this.activity = activity;
        }
        NFNotification.Subscribe("Firebase_onEvent", this, "onEvent");
        NFNotification.Subscribe("Firebase_setUserProperty", this, "setUserProperty");
        this.ready = true;

        this.callback = callback;
        // When this meta flag reads false, InitHelper runs before FirebaseAnalytics.getInstance is
        // called.
        boolean ssaid = ResUtil.getMetaBoolean(activity, "google_analytics_ssaid_collection_enabled");
        AdLogger.info("firebase auto init " + ssaid);
        if(!ssaid)
        {
            AdLogger.warn("nf_firebase_lib", "firebase auto init false set init");
            InitHelper.initialize(this.activity);
        }

        // 获得Firebase统计的实例
        this.analytics = FirebaseAnalytics.getInstance(this.activity);
        //加入渠道
        String channel = ResUtil.getChannelName();
        this.analytics.setUserProperty("Channel", channel);
        this.analytics.setAnalyticsCollectionEnabled(true);
        this.analytics.setUserProperty("allow_personalized_ads", "true");

        // A value saved by an earlier setFavoriteFood call is reapplied, which also sets the user
        // property again; null, meaning nothing was saved, skips this step.
        String favoriteFood = this.loadFavoriteFood();
        if (favoriteFood != null)
        {
            this.setFavoriteFood(favoriteFood);
        }
        // A configId of 0 means there is no config resource, so loadRemoteConfig from
        // ConfigAdapter is not called.
        if(configId != 0)this.loadRemoteConfig(configId,useDebugConfig,remoteFetchIntervalSeconds);
        // Subscribed last, so an "Init" query is answered only after every earlier setup step has
        // run without throwing.
        NFNotification.Subscribe("Firebase_GetData", this, "getEvent");
    }

    /**
     * Returns true for type "Init"; returns null for any other type or for null data.
     */
    private Object getEvent(NFEvent data)
    {
        if (data != null)
        {
            switch (data.mType) {
                case "Init":
                    return true;
            }
        }
        return null;
    }

    /**
     * Returns null when there is no activity or when nothing was saved under "favorite_food".
     */
    public final String loadFavoriteFood()
    {
        if (this.activity != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
            return prefs.getString("favorite_food", null);
        }
        return null;
    }

    public final void setFavoriteFood(String favoriteFood)
    {
        this.favoriteFood = favoriteFood;
        // The field is always updated, but the preference write and the user property are set only
        // when an activity is stored.
        if (this.activity != null)
        {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
            prefs.edit().putString("favorite_food", this.favoriteFood).apply();
            this.analytics.setUserProperty("favorite_food", this.favoriteFood);
        }
    }

    private void setUserProperty(NFEvent data)
    {
        if (data != null && this.analytics != null && this.ready)
        {
            // Expects the property name at position 0 and its value at position 1, both as
            // strings.
            this.analytics.setUserProperty(data.getString(0), data.getString(1));
        }
    }

    private void onEvent(NFEvent data)
    {
        if (data != null)
        {
            // Chooses the payload layout by type. "LogEvent_NFBundle" carries a name and an
            // AnalyticsEvent converted with toBundle. "LogEvent_AdInfo" carries an AdInfo at
            // position 0. Any other type carries a name and a plain Bundle.
            if (data.mType.equals("LogEvent_NFBundle"))
            {
                AnalyticsEvent analyticsEvent = (AnalyticsEvent)data.getObject(1);
                this.logEvent(data.getString(0), analyticsEvent.toBundle());
            }
            else if (data.mType.equals("LogEvent_AdInfo"))
            {
                this.logAdImpression((AdInfo)data.getObject(0));
            }
            else
            {
                this.logEvent(data.getString(0), (Bundle)data.getObject(1));
            }
        }
    }

    @Override
    public void logEvent(String eventName, Bundle params)
    {
        // On the background path, the name is copied into a final local and params is captured
        // as-is, so prefixing happens when the task runs.
        if (this.useBackgroundThread)
        {
            final String name = eventName;
            NFThreadPool.Submit("FBLogEvent", new Runnable()
            {
                @Override
                public void run()
                {
                    String loggedName = name;
                    // Names that EventNameChecker flags get an "e_" prefix; for example, a flagged
                    // name X is sent as e_X.
                    if(EventNameChecker.needsPrefix(loggedName))
                    {
                        loggedName = "e_"+name;
                    }
                    FirebaseManager.this.logFirebaseEvent(loggedName,params);
                }
            });
        }
        else
        {
            if(EventNameChecker.needsPrefix(eventName))
            {
                eventName = "e_"+eventName;
            }
            this.logFirebaseEvent(eventName,params);
        }
    }

    public void logAdImpression(AdInfo adInfo)
    {
        // Fixed event names here go straight to logFirebaseEvent, bypassing logEvent's prefix
        // check and background option.
        Bundle params = new Bundle();
        double revenue = adInfo.mRevenue;
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        params.putString("ad_platform", adInfo.mAdPlatform);
        params.putString("ad_source", adInfo.adSourceName);
        params.putString("ad_format", adInfo.mFormat);
        this.logFirebaseEvent("Ad_Impression_Revenue", params);

        // The stored total plus this revenue is narrowed to float. Example: stored 0.004 plus
        // revenue 0.003 gives 0.007, which is below 0.01 and is stored. A next revenue of 0.004
        // gives 0.011, which sends Total_Ads_Revenue_001 with 0.011 and resets the total to 0.
        float totalRevenue = (float) (AdCallbackHelper.getFloat("TaichiTroasCache") + revenue);
        if (totalRevenue >= 0.01)
        {
            Bundle totalParams = new Bundle();
            totalParams.putDouble("value", totalRevenue);
            totalParams.putString("currency", "USD");
            this.logFirebaseEvent("Total_Ads_Revenue_001", totalParams);
            //重置累计收益
            AdCallbackHelper.putFloat("TaichiTroasCache", 0.f);
        }
        else {
            AdCallbackHelper.putFloat("TaichiTroasCache", totalRevenue);
        }
    }

    public final void logFirebaseEvent(String eventName, Bundle params)
    {
        // The debug string, including params.toString(), is built only when AdLogger is enabled.
        if (AdLogger.isEnabled()) {
            if (params != null) {
                AdLogger.debug("nf_firebase_lib", "eventName=" + eventName + " ; params=" + params.toString());
            } else {
                AdLogger.debug("nf_firebase_lib", "eventName=" + eventName);
            }
        }
        // Events logged before setup, or while analytics is null, are dropped and not queued.
        if (this.analytics != null && this.ready)
        {
            this.analytics.logEvent(eventName, params);
        }
    }
}
