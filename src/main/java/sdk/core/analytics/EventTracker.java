/*
 * Turns ad lifecycle events into a debug log line and an analytics bus message; each public method
 * only fixes the ad type and passes its five arguments to one shared sender.
 */
package sdk.core.analytics;

import com.nf.notification.NFNotification;

import sdk.core.util.AdLogger;
import sdk.core.util.AnalyticsEvent;

/**
 * Ad events for analytics: each goes on the bus ("HPAnalytics") with its ad type, place, extra and
 * error, and to the debug log.
 */
public class EventTracker
{
    /**
     * track and trackEvent do the same thing: both send an empty ad type.
     */
    public static void track(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "", event, placeId, extra, error);
    }

    public static void trackEvent(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "", event, placeId, extra, error);
    }

    public static void trackBannerEvent(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "banner", event, placeId, extra, error);
    }

    public static void trackInterstitial(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "interstitial", event, placeId, extra, error);
    }

    public static void trackNative(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "native", event, placeId, extra, error);
    }

    public static void trackRewardEvent(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "reward", event, placeId, extra, error);
    }

    public static void trackRewardIntEvent(String tag, String event, String placeId, String extra, String error)
    {
        send(tag, "reward_int", event, placeId, extra, error);
    }

    private static void send(String tag, String adType, String event, String placeId, String extra, String error)
    {
        AdLogger.debug(tag, "event=" + event + " ad_type=" + adType + " place=" + placeId + " extra=" + extra + " error=" + error);
        // create marks the event isSend, so this method hands it to the bus, keeps no reference
        // and never recycles it itself.
        AnalyticsEvent analyticsEvent = AnalyticsEvent.create("ad_type", adType);
        // A null placeId, extra or error goes into the bundle as a null value, while the log line
        // above shows it as the text null.
        analyticsEvent.putString("ad_place", placeId);
        analyticsEvent.putString("ad_extra", extra);
        analyticsEvent.putString("ad_error", error);
        // For example, trackBannerEvent(tag, "show", "home", "", "") pushes event show with
        // ad_type banner and ad_place home.
        NFNotification.Push("HPAnalytics", "LogEvent_NFBundle", event, analyticsEvent);
    }
}
