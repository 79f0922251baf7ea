/*
 * Starts the app with Firebase Analytics able to run under Robolectric, listens to its measurement
 * events, then drives JniService's event and user-property entry points and waits for them to
 * appear. start grants the network permissions, binds the measurement service, and resets the bus,
 * FirebaseManager and the model store before starting AppActivity. Only after that does it take
 * the AppMeasurementSdk instance. The listener records events of origin "app" as "name level", and
 * the test compares the list in order.
 */
package firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.nf.firebase.FirebaseManager;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.managers.Managers;
import f.g.c.AppActivity;

/**
 * Unity's analytics calls reach Firebase Analytics through FirebaseManager. A sandbox of its own
 * (the config below): Analytics keeps its state in statics that must start with this app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nf.firebase")
public class AnalyticsTest
{
    /**
     * The listener adds to this list while waitFor reads it, so it is a synchronized list.
     */
    private final List<String> logged = Collections.synchronizedList(new ArrayList<String>());
    private AppMeasurementSdk measurement;

    @Before
    public void start()
    {
        // Analytics measures only with network permissions, and keeps events in its own service,
        // which Robolectric binds when it is told what it is.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Intent bind = new Intent("com.google.android.gms.measurement.START");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                Robolectric.buildService(AppMeasurementService.class).create().get().onBind(bind));
        NFNotification.mInstance = null;
        FirebaseManager.instance = null;
        // The model store is reset so that levelEndCount starts at zero for the assertion below.
        Managers.modelStore = null;
        Robolectric.buildActivity(AppActivity.class).setup();
        measurement = AppMeasurementSdk.getInstance(app);
        measurement.registerOnMeasurementEventListener(new AppMeasurementSdk.OnEventListener()
        {
            @Override
            public void onEvent(String origin, String name, Bundle params, long time)
            {
                // Only events the app logs are kept; the origin check leaves out the events that
                // Analytics logs itself.
                if (origin.equals("app")) logged.add(name + " " + params.getString("level"));
            }
        });
    }

    @Test
    public void eventsAndUserPropertiesReachAnalytics() throws Exception
    {
        assertThrows(JSONException.class, () -> JniService.onEventCount("broken", "{level"));
        JniService.onEventCount("session_start", "{\"level\":\"3\"}");
        // An empty body sends the event without params, so its level reads as null.
        JniService.onEventCount("level_end", "");
        JniService.onEventUserProperty("vip", "gold");

        // A reserved name gets e_; the malformed body logs nothing.
        waitFor(() -> logged.size() >= 2);
        assertEquals(Arrays.asList("e_session_start 3", "level_end null"), logged);
        // The level_end event is also counted once in the model store.
        assertEquals(1, Managers.getModelStore().levelEndCount);
        // User properties are read off the main thread.
        final Object[] properties = new Object[1];
        waitFor(() -> {
            // Each try reads on a fresh thread and joins it, and waitFor repeats the read until
            // the property set above is visible.
            Thread reader = new Thread(() -> properties[0] = measurement.getUserProperties(null, null, false));
            reader.start();
            reader.join();
            return "gold".equals(((Map<?, ?>) properties[0]).get("vip"));
        });
    }

    /**
     * Calls the condition until it holds, sleeping 50 ms between tries and idling the main looper
     * each time, so work the SDKs post there can run. It fails with "timed out" after 30 s.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception
    {
        for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(50))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
