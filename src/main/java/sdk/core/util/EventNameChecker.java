/*
 * Decides whether an analytics event name needs a prefix: true when it is null or empty, starts
 * with a non-letter, has a reserved prefix or is a reserved name.
 */
package sdk.core.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Event names that Firebase Analytics reserves for itself.
 */
public class EventNameChecker
{
    private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
            "ad_activeview", "ad_click", "ad_exposure", "ad_query", "ad_reward", "adunit_exposure",
            "app_background", "app_clear_data", "app_exception", "app_remove", "app_store_refund",
            "app_store_subscription_cancel", "app_store_subscription_convert", "app_store_subscription_renew",
            "app_upgrade", "app_update", "dynamic_link_app_open", "dynamic_link_app_update",
            "dynamic_link_first_open", "error", "first_open", "first_visit", "in_app_purchase",
            "notification_dismiss", "notification_foreground", "notification_open", "notification_receive",
            "os_update", "session_start", "session_start_with_rollout", "user_engagement"));

    public static boolean needsPrefix(String name)
    {
        // Character.isLetter accepts any Unicode letter, so "1st_open" and "_open" return true
        // here but "é_open" does not.
        if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0))) return true;
        // All checks are case-sensitive: "Firebase_x" and "First_open" return false.
        return name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")
                || RESERVED.contains(name);
    }
}
