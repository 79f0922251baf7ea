/*
 * Seeds Adjust's saved activity state with a known adid, then resets the notification bus and the
 * AdjustManager singleton, re-runs the application's onCreate and starts AppActivity, so that
 * Adjust starts as a known device. The test pushes events on the "Adjust_Event" channel in each of
 * its forms. It then polls the "Adjust" log tag until the last event package appears, reading the
 * token, revenue, currency and callback params out of each "/event" package. The expected list
 * fixes both the order of the packages and how each push form maps to a token and parameters.
 */
package com.nf.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.ActivityState;
import com.adjust.sdk.Constants;
import com.nf.hillCar.MyApplication;
import com.nf.notification.NFNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ObjectOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import f.g.c.AppActivity;
import sdk.core.util.AnalyticsEvent;

/**
 * The Adjust channels, on a device Adjust already knows (its id is in Adjust's saved state). A
 * sandbox of its own (the config below): Adjust keeps its instance in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nf.adjust")
public class AdjustManagerTest
{
    @Before
    public void start() throws Exception
    {
        // Adjust starts only with INTERNET, so the app starts again once it has it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ActivityState state = new ActivityState();
        state.adid = "adid-0001";
        // The state is serialized under Adjust's own file name before onCreate runs, so Adjust
        // reads it on start and reports its adid instead of waiting for one from the server.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(Constants.ACTIVITY_STATE_FILENAME, 0)))
        {
            out.writeObject(state);
        }
        // Both singletons are cleared so that onCreate builds fresh ones that subscribe on the new
        // bus rather than keeping the instances from the first application start.
        NFNotification.mInstance = null;
        AdjustManager.instance = null;
        ((MyApplication) app).onCreate();
        // setup() drives the activity through create, start and resume, as a device launch would.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void channelsReachAdjust() throws Exception
    {
        // The adid comes back from the state file written in start, through the query form of the
        // bus.
        assertEquals("adid-0001", NFNotification.PushGetString("Adjust_Get_Event", "GetAdId"));

        NFNotification.Push("Adjust_Event", "mapKey", "level_end");
        NFNotification.Push("Adjust_Event", "", "purchase");
        AnalyticsEvent ad = AnalyticsEvent.obtain().putString("token", "ad_revenue").putString("iso", "USD")
                .putString("sdk", "TradPlus").putString("ad_network", "admob").putString("ad_type", "reward");
        // Revenue is a double, so it goes in through getParams(); the expected log prints it with
        // five decimals, as 0.02000.
        ad.getParams().putDouble("revenue", 0.02);
        NFNotification.Push("Adjust_Event", "Revenue", ad);
        AnalyticsEvent purchase = AnalyticsEvent.obtain().putString("token", "purchase").putString("iso", "USD");
        purchase.getParams().putDouble("revenue", 1.99);
        NFNotification.Push("Adjust_Event", "Revenue", purchase);
        // The orderId is expected back as the trans_id callback param, and the trailing token with
        // its name and value as a separate package carrying event_name and event_value.
        NFNotification.Push("Adjust_Event", "Pay", AnalyticsEvent.obtain().putString("token", "pay").putString("orderId", "GPA.42"),
                "pa7t3c", "product", "gold");
        NFNotification.Push("Adjust_Event", "LogEvent_HP", "hp9x2k", "stage", "7");

        // Adjust queues each event package and logs it (debug settings: verbose).
        List<String> events = null;
        // Six pushes give eight packages, so the loop waits for the last one, whose token starts
        // with hp9x2k; events is null on the first check. Each pass idles the main looper so that
        // Adjust's posted work runs, then rebuilds the list from every log line so far, with a 30
        // s cap.
        for (long end = System.currentTimeMillis() + 30000; events == null || !events.get(events.size() - 1).startsWith("hp9x2k"); Thread.sleep(50))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            events = ShadowLog.getLogsForTag("Adjust").stream().filter(l -> l.msg.startsWith("Path:      /event"))
                    .map(l -> param(l.msg, "event_token") + " " + param(l.msg, "revenue") + " " + param(l.msg, "currency")
                            + " " + param(l.msg, "callback_params")).collect(Collectors.toList());
        }
        assertEquals("lv3e7a null null null", events.get(0));
        assertEquals("purchase null null null", events.get(1));
        assertEquals("pu5m9q null null null", events.get(2));
        assertEquals("rv8k2p 0.02000 USD {\"sdk\":\"TradPlus\",\"ad_network\":\"admob\",\"ad_type\":\"reward\"}", events.get(3));
        assertEquals("pu5m9q 1.99000 USD null", events.get(4));
        assertEquals("py4n6w null null {\"trans_id\":\"GPA.42\"}", events.get(5));
        assertEquals("pa7t3c null null {\"event_name\":\"product\",\"event_value\":\"gold\"}", events.get(6));
        assertEquals("hp9x2k null null {\"event_name\":\"stage\",\"event_value\":\"7\"}", events.get(7));
        // Checking the size after the contents lets a wrong package show up in the message, and it
        // rules out extra packages before the last one.
        assertEquals(8, events.size());
    }

    /**
     * Finds a line in the package dump that starts with a newline, a tab and the name followed by
     * spaces, and returns the rest of that line, since "." stops at the line end. For example,
     * "\n\tevent_token    lv3e7a" gives "lv3e7a". It returns null when the line is absent, which
     * joins as "null" in the expected strings.
     */
    private static String param(String packageText, String name)
    {
        Matcher m = Pattern.compile("\n\t" + name + " +(.*)").matcher(packageText);
        return m.find() ? m.group(1) : null;
    }
}
