/*
 * Starts the activity with no network and waits for remote config to send its data to Unity, found
 * in UnityPlayer.messages. It then checks the sent payload, the retry count and the ad parameters
 * built from remote values. Finally it loads ad parameters from the local XML instead. start
 * clears the statics the app builds lazily, so each test rebuilds them.
 */
package firebase.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nf.firebase.FirebaseManager;
import com.nf.hillCar.R;
import com.nf.notification.NFNotification;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.managers.Managers;
import f.g.c.AppActivity;

/**
 * Remote config from the activity's start to Unity, offline. A sandbox of its own (the config
 * below): Firebase keeps its apps in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "firebase.config")
public class RemoteConfigTest
{
    @Before
    public void start()
    {
        NFNotification.mInstance = null;
        FirebaseManager.instance = null;
        Managers.adManager = null;
        Managers.mainObject = null;
        UnityPlayer.messages.clear();
    }

    @Test
    public void defaultsReachUnityAfterFailedFetches() throws Exception
    {
        // Ads from the remote values only, not from the local XML.
        Managers.getMainObject().useLocalAdConfig = false;
        Robolectric.buildActivity(AppActivity.class).setup();
        // No remote values have arrived yet, so the pause parameter is still absent.
        assertNull(Managers.getAdManager().GetAdParam("pause"));

        String sent;
        // Polls every 50 ms, idling the main looper, until a FireBaseRemoteConfigData message
        // exists, with a 60-second limit.
        for (long end = System.currentTimeMillis() + 60000; (sent = configSent()) == null; Thread.sleep(50))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This is the object name, a space, and the JSON payload. The payload holds only the
        // default key level_reward with value 100, because no fetch succeeded.
        assertEquals("Platform {\"mValue\":[{\"key\":\"level_reward\",\"value\":\"100\"}]}", sent);
        // Four is the count remote config holds once its fetches have failed offline.
        assertEquals(4, FirebaseManager.getInstance().remoteConfig.retryCount);
        assertEquals(3, Managers.getAdManager().GetAdParam("pause").mType);

        // The local ad XML, when the app uses it.
        Managers.adManager = null;
        Managers.getMainObject().useLocalAdConfig = true;
        FirebaseManager.getInstance().remoteConfig.loadXmlAds(R.xml.remote_config_defaults);
        assertEquals(3, Managers.getAdManager().GetAdParam("level_end").mType);
    }

    private static String configSent()
    {
        // Iterates a copy taken at call time. Each message array is read as target object, method
        // name and payload.
        for (String[] m : UnityPlayer.messages.toArray(new String[0][]))
        {
            if (m[1].equals("FireBaseRemoteConfigData")) return m[0] + " " + m[2];
        }
        // Null means nothing has been sent yet, which keeps the caller's loop going.
        return null;
    }
}
