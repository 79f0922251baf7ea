/*
 * Bridges the app's notification events to the Adjust attribution SDK through a lazily created
 * singleton. setupAdjust must run first. It subscribes onEvent and getEvent to two notification
 * names, loads a properties file that maps keys to event tokens, and configures and starts Adjust.
 * It also registers lifecycle callbacks that forward resume and pause. onEvent then dispatches by
 * event type to the track methods, which drop calls with empty names or non-positive revenue. The
 * static sessionParams map is read only inside setupAdjust.
 */
package com.nf.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import platform.common.base.BaseLib;
import app.managers.Managers;
import sdk.core.util.AdLogger;
import sdk.core.util.AnalyticsEvent;
import sdk.core.util.PropertiesLoader;
import sdk.core.util.ResUtil;
import sdk.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AdjustManager extends BaseLib {

    public static AdjustManager instance;

    /**
     * Creates the instance on first call and registers it with the cache manager under
     * "nf_adjust_lib". Later calls return that same object.
     */
    public static AdjustManager getInstance() {
        if (instance == null) {
            instance = new AdjustManager();
            Managers.getCacheManager().register("nf_adjust_lib", instance);
        }
        return instance;
    }

    /**
     * Stays null when the "lib_adjust_file_name" resource is invalid. Every token lookup in
     * onEvent passes it to PropertiesLoader.
     */
    public String fileName;

    /**
     * Static entry point that runs setupAdjust on the singleton.
     */
    public static void initAdjust(Context context) {
        getInstance().setupAdjust(context);
    }

    /**
     * Answers "Adjust_Get_Event" queries. A null event, or any type other than "GetAdId", yields
     * null.
     */
    private Object getEvent(NFEvent ev) {
        if (ev != null) {
            String type = ev.mType;
            if (type.equals("GetAdId")) {
                return getAdId();
            }
        }
        return null;
    }

    /**
     * Handles "Adjust_Event" notifications. Every exception is caught and printed, so a wrong
     * argument type or missing param only logs a stack trace.
     */
    private void onEvent(NFEvent ev) {
        if (ev == null) {
            return;
        }
        try {
            String type = ev.mType;
            switch (type) {
                case "mapKey":
                case "":
                    // an empty type tracks the raw key first, then the mapped one
                    if (type.equals("")) {
                        trackEvent(ev.getString());
                    }
                    String key = ev.getString();
                    // Replaces the key with its token from the loaded properties file, and
                    // trackEvent skips an empty result. For example, type "" with argument
                    // "level_up" tracks "level_up" itself, then the token mapped to it.
                    key = PropertiesLoader.getValue(fileName, key);
                    trackEvent(key);
                    // Returning here, rather than breaking, keeps the single-argument fallback
                    // below from tracking the raw key again.
                    return;
                case "LogEvent_NFBundle":
                    // Bundle-style log events are ignored here, and nothing is tracked for them.
                    return;
                case "Revenue":
                    // Argument 0 must be an AnalyticsEvent whose params carry token, revenue, iso,
                    // sdk, ad_network and ad_type. Only the token key is mapped through the
                    // properties file.
                    AnalyticsEvent analyticsEvent = (AnalyticsEvent) ev.getObject(0);
                    String revenueKey = analyticsEvent.getParams().getString("token");
                    String eventToken = PropertiesLoader.getValue(fileName, revenueKey);
                    double revenue = analyticsEvent.getParams().getDouble("revenue");
                    String currency = analyticsEvent.getParams().getString("iso");
                    String mediation = analyticsEvent.getParams().getString("sdk");
                    String adSource = analyticsEvent.getParams().getString("ad_network");
                    String adType = analyticsEvent.getParams().getString("ad_type");
                    System.out.println(String.format(">>>Adjust %s, %f, %s - , %s, %s, %s", revenueKey,revenue, currency, mediation,adSource, adType));
                    // A non-empty "sdk" value counts as ad revenue and adds network and ad type as
                    // callback parameters. Otherwise a plain revenue event is sent. For example,
                    // revenue 0.02 in "USD" with an empty sdk goes to trackRevenueEvent.
                    if (mediation != null && !mediation.isEmpty()) {
                        trackAdRevenueEvent(eventToken, revenue, currency, mediation, adSource, adType);
                    } else {
                        trackRevenueEvent(eventToken, revenue, currency);
                    }
                    return;
                case "Pay":
                    AnalyticsEvent payEvent = (AnalyticsEvent) ev.getObject(0);
                    String payKey = payEvent.getParams().getString("token");
                    // The mapped token and the order id must both be non-empty, or trackPayEvent
                    // sends nothing.
                    String payToken = PropertiesLoader.getValue(fileName, payKey);
                    String orderId = payEvent.getParams().getString("orderId");
                    trackPayEvent(payToken, orderId);

                    // Argument 0 is the AnalyticsEvent; the name, param and value follow it.
                    String event_name = ev.getString(1);
                    String event_param_name = ev.getString(2);
                    String event_param_value = ev.getString(3);
                    trackEventWithValue(event_name, event_param_name, event_param_value);

                    // Unlike the cases above, break lets control reach the one-argument check
                    // below.
                    break;
                case "LogEvent_HP":
                    // Arguments 0 to 2 are the event name, param name and value, with no
                    // AnalyticsEvent in front.
                    String event_name1 = ev.getString(0);
                    String event_param_name1 = ev.getString(1);
                    String event_param_value1 = ev.getString(2);
                    trackEventWithValue(event_name1, event_param_name1, event_param_value1);
                    break;
            }

            // Reached after a break, or for any type that no case matches. An event with exactly
            // one argument is also tracked under that raw string. For example, unknown type "x"
            // with one argument "abc" tracks "abc".
            if (ev.getCount() == 1) {
                trackEvent(ev.getString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read straight from the Adjust SDK on each call, so it reflects whatever id the SDK holds at
     * that moment.
     */
    public String getAdId() {
        return Adjust.getAdid();
    }

    /**
     * Forwards only resume and pause to Adjust, so session timing follows the foreground activity.
     * Each setupAdjust call registers a new instance.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    public final void setupAdjust(Context context) {
        // The strings name the private handlers in this class, so renaming a handler means
        // changing its string too.
        NFNotification.Subscribe("Adjust_Event", this, "onEvent");
        NFNotification.Subscribe("Adjust_Get_Event", this, "getEvent");

        // The properties file is loaded only when the resource name is valid. Otherwise fileName
        // keeps its previous value.
        String file = ResUtil.getString("lib_adjust_file_name");
        if (!StringUtil.isInvalid(file)) {
            fileName = file;
            PropertiesLoader.load(context, fileName);
        }

        // The debug flag both selects the sandbox environment and turns on verbose SDK logging.
        boolean isDebug = ResUtil.getBoolean("lib_adjust_debug");
        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        String appToken = ResUtil.getString("lib_adjust_app_token");
        // An invalid app token is only logged, and the config below is still built with it.
        if (StringUtil.isInvalid(appToken)) {
            AdLogger.error("nf_adjust_lib", "appToken is null or empty or test");
        }
        AdjustConfig config = new AdjustConfig(context, appToken, environment);

        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        config.setUrlStrategy("url_strategy_china");
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                String log = "Adjust test =" + attribution.toString();
            }
        });
        // add sessionCallbackParameter
        try {
            // Copies every entry of the static map as a session callback parameter. Errors are
            // caught so that a bad entry cannot stop the SDK from starting.
            if (sessionParams != null) {
                for (String key : sessionParams.keySet()) {
                    Adjust.addSessionCallbackParameter(key, sessionParams.get(key));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Adjust.onCreate(config);
        // The id arrives in a callback, so googleAdId is only filled in some time after
        // setupAdjust returns.
        Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                AdjustManager.this.googleAdId = googleAdId;
            }
        });
    }

    /**
     * Callers must fill this before setupAdjust runs, because entries added afterwards are never
     * read in this class.
     */
    public static Map<String, String> sessionParams = new HashMap<>();

    /**
     * The name is sent as the Adjust event token, and an empty name sends nothing.
     */
    public void trackEvent(String eventName) {
        if (!StringUtil.isEmpty(eventName)) {
            AdjustEvent event = new AdjustEvent(eventName);
            Adjust.trackEvent(event);
        }
    }

    /**
     * Callback parameters are added only when the value is non-empty. For example, ("tok",
     * "level", "5") sends event_name="level" and event_value="5", while an empty value sends the
     * bare event.
     */
    public void trackEventWithValue(String eventName, String eventParamName, String eventValue) {
        if (!StringUtil.isEmpty(eventName)) {
            AdjustEvent event = new AdjustEvent(eventName);
            if (!StringUtil.isEmpty(eventValue)) {
                AdLogger.debug("nf_adjust_lib", eventValue);
                event.addCallbackParameter("event_name", eventParamName);
                event.addCallbackParameter("event_value", eventValue);
            }
            Adjust.trackEvent(event);
        }
    }

    /**
     * Sends nothing unless both the token and the transaction id are non-empty. The id travels as
     * the "trans_id" callback parameter.
     */
    public void trackPayEvent(String eventName, String transactionId) {
        if (!StringUtil.isEmpty(eventName) && !StringUtil.isEmpty(transactionId)) {
            AdLogger.debug("nf_adjust_lib", " onPayEvent:" + eventName + " / " + transactionId);

            AdjustEvent event = new AdjustEvent(eventName);
            event.addCallbackParameter("trans_id", transactionId);
            Adjust.trackEvent(event);
        }
    }

    /**
     * Revenue must be above zero and the currency non-null, so a 0.0 amount is dropped silently.
     */
    public void trackRevenueEvent(String eventName, double eventValue, String currency) {
        if (!StringUtil.isEmpty(eventName) && eventValue > 0 && currency != null) {
            AdLogger.debug("nf_adjust_lib", "RevenueEvent:" + eventName + " / " + currency);
            AdjustEvent event = new AdjustEvent(eventName);
            event.setRevenue(eventValue, currency);
            Adjust.trackEvent(event);
        }
    }

    /**
     * Applies the same checks as trackRevenueEvent, then attaches the mediation, network and ad
     * type as callback parameters.
     */
    public void trackAdRevenueEvent(String eventName, double eventValue, String currency, String mediation, String ad_source, String ad_type) {
        if (!StringUtil.isEmpty(eventName) && eventValue > 0 && currency != null) {
            AdLogger.debug("nf_adjust_lib", "RevenueEvent:" + eventName + " / " + currency);
            AdjustEvent event = new AdjustEvent(eventName);
            event.setRevenue(eventValue, currency);
            event.addCallbackParameter("sdk", mediation);
            event.addCallbackParameter("ad_network", ad_source);
            event.addCallbackParameter("ad_type", ad_type);
            Adjust.trackEvent(event);
        }
    }
}
