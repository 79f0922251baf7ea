/*
 * Robolectric tests that build AppActivity, wait for the ad SDK to start, then drive ads as Unity
 * does through JniService and check what follows: the OnVideoAdReward messages Unity receives, the
 * views in the ad containers, the main object's ad-showing flag and the Firebase log lines. The
 * @Before method resets the static managers and singletons so no state carries over between tests,
 * and it empties the Unity message list after start-up. Time moves only through pass(), which runs
 * the main looper's due and delayed tasks for the given seconds.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nf.firebase.FirebaseManager;
import com.nf.service.JniService;
import com.nf.tradplus.R;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.StandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.nativead.AdEventReporter;
import ad.nativead.NativeBannerAd;
import ad.nativead.TradPlusAdManager;
import app.managers.Managers;
import f.g.c.AppActivity;
import sdk.core.util.AdCallbackHelper;
import sdk.core.util.AdLogger;

/**
 * The ads as Unity drives them through com.nf.service.JniService, from AppActivity's start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    private AppActivity activity;

    @Before
    public void start() throws Exception
    {
        // These managers and singletons are static; without the reset a test would see the ad
        // objects, counters and state left by the test before it.
        Managers.adManager = null;
        Managers.mainObject = null;
        Managers.modelStore = null;
        FirebaseManager.instance = null;
        TradPlusAdManager.instance = null;
        TradPlusAdManager.adInterfaces.clear();
        // Also static: a true value left by one test would end the next test's rewarded ads early.
        StandIn.userClosesEarly = false;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The SDK starts on a pool thread, which then queues each type's start (9800 is the last).
        Handler handler = TradPlusAdManager.getInstance().messageHandler;
        // Polls up to 500 times at 10 ms, about five seconds, because the SDK start runs on a pool
        // thread that looper time does not advance; if 9800 never appears the test simply goes on.
        for (int i = 0; i < 500 && !handler.hasMessages(9800); i++) Thread.sleep(10);
        // Two seconds of looper time run the queued starts and their first loads, so ads are ready
        // when each test begins.
        pass(2);
        UnityPlayer.messages.clear();
    }

    @After
    public void end()
    {
        AdLogger.debug = false;
    }

    private static void pass(int seconds)
    {
        // idleFor advances the paused main looper's clock and runs every task that falls due in
        // that span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The results Unity got in OnVideoAdReward for this ad type, in order. */
    private static List<Integer> results(int type)
    {
        List<Integer> found = new ArrayList<>();
        for (String[] m : UnityPlayer.messages.toArray(new String[0][]))
        {
            // Each message is object, method and argument; only OnVideoAdReward arguments are
            // parsed, as JSON with mType and mStatus.
            JSONObject info = m[1].equals("OnVideoAdReward") ? JSON.parseObject(m[2]) : null;
            if (info != null && info.getIntValue("mType") == type) found.add(info.getIntValue("mStatus"));
        }
        UnityPlayer.messages.clear();
        return found;
    }

    @Test
    public void rewardedAdsAnswerRewardedClosedEarlyOrNotReady()
    {
        for (int type : new int[]{4, 12})
        {
            StandIn.userClosesEarly = false;
            assertTrue(JniService.checkAd(type, "double_coin"));
            JniService.showAd(type, "double_coin", 0, 0);
            pass(1);
            assertTrue(Managers.getMainObject().isAdShowing());
            // A second show while the first plays finds nothing loaded.
            JniService.showAd(type, "double_coin", 0, 0);
            // The second show's answer, 2, arrives at once, before any looper time passes.
            assertEquals(List.of(2), results(type));
            pass(5);
            // Five more seconds let the first ad play out and close: Unity gets 1 and the showing
            // flag drops.
            assertEquals(List.of(1), results(type));
            assertFalse(Managers.getMainObject().isAdShowing());

            // Reloaded after the close; this user closes before the end.
            StandIn.userClosesEarly = true;
            // checkAd is true again with no extra pass, so the reload after the close finished
            // within those five seconds.
            assertTrue(JniService.checkAd(type, "double_coin"));
            JniService.showAd(type, "double_coin", 0, 0);
            pass(2);
            // An early close reports 4 instead of 1.
            assertEquals(List.of(4), results(type));
        }
    }

    @Test
    public void interstitialWaitsForNewUsersAndItsCooldown() throws Exception
    {
        // With NewUserLevel 1 and no level_end counted yet, type 3 at pause is unavailable and a
        // show answers 2.
        Managers.getAdManager().AddAdObject("{\"type\":3,\"group\":0,\"places\":[\"pause\"],\"NewUserLevel\":1,\"CdTime\":30}");
        assertFalse(JniService.checkAd(3, "pause"));
        JniService.showAd(3, "pause", 0, 0);
        assertEquals(List.of(2), results(3));

        // One counted level_end reaches NewUserLevel 1, so the ad becomes available.
        com.nf.jni.JniService.onEventCount("level_end", "");
        assertTrue(JniService.checkAd(3, "pause"));
        JniService.showAd(3, "pause", 0, 0);
        pass(1);
        assertFalse(JniService.checkAd(3, "pause"));
        JniService.showAd(3, "pause", 0, 0);
        assertEquals(List.of(2), results(3));
        pass(5);
        // The close, within five seconds, reports 15 for this type.
        assertEquals(List.of(15), results(3));

        pass(5);
        // Eleven seconds after the show the ad is still unavailable; 25 more take it past the
        // 30-second CdTime.
        assertFalse(JniService.checkAd(3, "pause"));
        pass(25);
        assertTrue(JniService.checkAd(3, "pause"));
    }

    @Test
    public void viewAdsAppearInAndLeaveTheirContainers()
    {
        // The native ad shows itself once loaded; a second show has no new ad; closing takes it out.
        ViewGroup nativeBox = activity.findViewById(R.id.d);
        assertEquals(1, nativeBox.getChildCount());
        JniService.showAd(5, "home", 0, 0);
        pass(1);
        assertEquals(1, nativeBox.getChildCount());
        JniService.closeAd(5);
        assertEquals(0, nativeBox.getChildCount());
        // The closed ad is gone: a show now answers not ready.
        JniService.showAd(5, "home", 0, 0);
        assertEquals(List.of(2), results(5));
        // Asked for again, a new ad loads and shows.
        JniService.onLoadAd(5, "home");
        pass(1);
        assertEquals(1, nativeBox.getChildCount());

        for (int[] banner : new int[][]{{2, R.id.tp_banner_container}, {8, R.id.native_banner_container}})
        {
            ViewGroup box = activity.findViewById(banner[1]);
            assertEquals(View.GONE, box.getVisibility());
            JniService.showAd(banner[0], "home", 0, 0);
            // Two shows in a row still leave one child in the container, so a repeat show adds no
            // second view.
            JniService.showAd(banner[0], "home", 0, 0);
            pass(1);
            assertEquals(View.VISIBLE, box.getVisibility());
            assertEquals(1, box.getChildCount());
            assertEquals(1, ((ViewGroup) box.getChildAt(0)).getChildCount());
            JniService.closeAd(banner[0]);
            assertEquals(View.GONE, box.getVisibility());
            assertEquals(0, box.getChildCount());
        }

        ViewGroup layout = activity.findViewById(R.id.native_interstitial_layout);
        ViewGroup box = activity.findViewById(R.id.native_interstitial_container);
        assertTrue(JniService.checkAd(13, "pause"));
        JniService.showAd(13, "pause", 0, 0);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(1, box.getChildCount());
        JniService.showAd(13, "pause", 0, 0);
        assertEquals(List.of(2), results(13));
        // The close button hides the layout and empties the container; one second later a new ad
        // is ready.
        activity.findViewById(R.id.native_interstitial_close).performClick();
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(0, box.getChildCount());
        pass(1);
        assertTrue(JniService.checkAd(13, "pause"));

        ViewGroup splash = activity.findViewById(R.id.tp_splash_container);
        assertTrue(JniService.checkAd(7, "Splash"));
        JniService.showAd(7, "Splash", 0, 0);
        pass(1);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(1, splash.getChildCount());
        // Five seconds on, the splash has closed itself: its container is hidden and empty and the
        // showing flag is false.
        pass(5);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, splash.getChildCount());
        assertFalse(Managers.getMainObject().isAdShowing());
        // With the SDK's ad gone, a show leaves nothing showing.
        TradPlusAdManager.getInstance().getAdInterface(7).onDestroy();
        JniService.showAd(7, "Splash", 0, 0);
        assertFalse(Managers.getMainObject().isAdShowing());
    }

    @Test
    public void nativeBannerLoadsAgainAfterAFailedLoad()
    {
        NativeBannerAd ad = (NativeBannerAd) TradPlusAdManager.getInstance().getAdInterface(8);
        View drawn = ad.nativeBanner.getChildAt(0);
        // A loaded ad that waits for its show is not loaded again.
        JniService.onLoadAd(8, "home");
        pass(1);
        assertSame(drawn, ad.nativeBanner.getChildAt(0));
        // Calling the listener's failure callback directly marks the load as failed, so the next
        // onLoadAd loads and draws a new view.
        ad.bannerListener.onAdLoadFailed(new TPAdError(1001, "no fill"));
        JniService.onLoadAd(8, "home");
        pass(1);
        assertNotSame(drawn, ad.nativeBanner.getChildAt(0));
    }

    @Test
    public void revenueReachesFirebaseAndTheTotalOncePastOneCent()
    {
        // Debug logging is on and the captured log is cleared, so firebaseEvents counts only lines
        // from this test.
        AdLogger.debug = true;
        ShadowLog.clear();
        JniService.showAd(4, "double_coin", 0, 0);
        pass(1);
        assertEquals(1, firebaseEvents("Ad_Impression_Revenue"));
        assertEquals(0, firebaseEvents("Total_Ads_Revenue_001"));
        // One impression puts 0.006 in TaichiTroasCache, under one cent, so no total event is sent
        // yet.
        assertEquals(0.006f, AdCallbackHelper.getFloat("TaichiTroasCache"), 1e-6);

        pass(5);
        JniService.showAd(4, "double_coin", 0, 0);
        pass(1);
        assertEquals(2, firebaseEvents("Ad_Impression_Revenue"));
        assertEquals(1, firebaseEvents("Total_Ads_Revenue_001"));
        // A second impression takes the cache past one cent: one total event goes out and the
        // cache goes back to 0.
        assertEquals(0f, AdCallbackHelper.getFloat("TaichiTroasCache"), 0);

        pass(5);
        JniService.showAd(7, "Splash", 0, 0);
        pass(1);
        assertEquals(3, firebaseEvents("Ad_Impression_Revenue"));

        // An ad source that gives no ecpm: the impression is still reported, at no revenue.
        AdEventReporter.sendAdInfo(8, 4, "double_coin", new TPAdInfo(), false);
        assertEquals(4, firebaseEvents("Ad_Impression_Revenue"));
    }

    private static int firebaseEvents(String name)
    {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nf_firebase_lib"))
        {
            // The trailing space keeps a name from also counting longer names that start with it.
            if (item.msg.startsWith("eventName=" + name + " ")) count++;
        }
        return count;
    }

    @Test
    public void configAdsFollowTheAdJsonByPlace()
    {
        // These configs tie each place to a type, so the config calls take only the place name.
        Managers.getAdManager().AddAdObject("{\"type\":4,\"group\":0,\"places\":[\"cfg_video\"]}");
        Managers.getAdManager().AddAdObject("{\"type\":2,\"group\":0,\"places\":[\"cfg_banner\"]}");
        assertTrue(com.nf.jni.JniService.CheckConfigAd("cfg_video"));
        com.nf.jni.JniService.ShowConfigAd("cfg_video");
        pass(6);
        for (String[] m : UnityPlayer.messages.toArray(new String[0][]))
        {
            if (m[1].equals("OnVideoAdReward")) assertEquals("cfg_video", JSON.parseObject(m[2]).getString("mPlaceId"));
        }
        assertEquals(List.of(1), results(4));

        ViewGroup box = activity.findViewById(R.id.tp_banner_container);
        com.nf.jni.JniService.ShowConfigAd("cfg_banner");
        assertEquals(1, box.getChildCount());
        com.nf.jni.JniService.CloseConfigAd("cfg_banner");
        assertEquals(0, box.getChildCount());

        // A place with no config is not ready, and a show there leaves nothing showing.
        assertFalse(com.nf.jni.JniService.CheckConfigAd("nowhere"));
        com.nf.jni.JniService.ShowConfigAd("nowhere");
        assertFalse(Managers.getMainObject().isAdShowing());
    }
}
