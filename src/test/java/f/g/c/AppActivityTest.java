/*
 * Starts the app the way Unity does and drives the static entry points Unity calls: custom
 * methods, payments, device helpers and the lifecycle. A Receiver subscribes to channels, records
 * each pushed NFEvent as "channel type [args]" and answers queries with a string built from the
 * same parts, so routing can be checked without the real modules. start clears the bus and several
 * singletons before building the activity, and clears UnityPlayer.messages afterwards, so each
 * test sees only the messages it causes. lastUnity reads those messages back.
 */
package f.g.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.nf.event.NFEvent;
import com.nf.firebase.FirebaseManager;
import com.nf.hillCar.R;
import com.nf.notification.NFNotification;
import com.nf.service.JniService;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.nativead.AdEventReporter;
import ad.nativead.TradPlusAdManager;
import app.managers.Managers;
import unity.bridge.UnityBridge;

/**
 * The app as Unity starts it (MyApplication, then AppActivity), then the static calls Unity makes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
    /** A module on the bus: logs each push and answers queries. */
    static class Receiver
    {
        final List<String> got = new ArrayList<>();

        private Object on(NFEvent e)
        {
            // The expected strings show that mEventId holds the channel name; for example,
            // "GooglePlayCore_customMethod GotoReview [5]".
            got.add(e.mEventId + " " + e.mType + " " + Arrays.toString(e.mArgs));
            // The answer echoes the type and the arguments; for example, ExitGame with "{}"
            // answers "answer {} []".
            return "answer " + e.mType + " " + Arrays.toString(e.mArgs);
        }

        void listen(String... channels)
        {
            for (String channel : channels) NFNotification.Subscribe(channel, this, "on");
        }
    }

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start()
    {
        // Static singletons from earlier tests are reset so that setup builds fresh ones on the
        // new bus; adInterfaces is a static collection, so it is emptied as well.
        NFNotification.mInstance = null;
        Managers.mainObject = null;
        FirebaseManager.instance = null;
        TradPlusAdManager.instance = null;
        TradPlusAdManager.adInterfaces.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Cleared after setup, so messages sent during start-up do not count in any test.
        UnityPlayer.messages.clear();
    }

    private String lastUnity(String method)
    {
        String found = null;
        // Each message is object, method and text; the whole list is scanned, so the last match
        // wins, and the result joins object and text, as in "Platform hi".
        for (String[] m : UnityPlayer.messages.toArray(new String[0][])) if (m[1].equals(method)) found = m[0] + " " + m[2];
        return found;
    }

    @Test
    public void startSetsTheDelegateThatCopiesAndHidesTheLogo() throws Exception
    {
        assertTrue(UnityBridge.getDelegate() instanceof JniService);
        assertSame(activity, UnityBridge.mActivity);
        // The exact class is checked, so the content view's first child must be a plain View and
        // not a subclass.
        assertEquals(View.class, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass());
        com.nf.jni.JniService.UnitySendMessage("Platform", "Hello", "hi");
        assertEquals("Platform hi", lastUnity("Hello"));
        com.nf.jni.JniService.customMethod("CopyTextToClipboard", "invite code 42");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        // hideLogo takes effect at once, since the check follows without idling the looper.
        JniService.hideLogo();
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());

        // Bugly waits for Unity's initSdk; it starts on a pool thread.
        JniService.initSdk(0);
        // Bugly starts on a pool thread, so this polls for up to 500 × 10 ms = 5 s before the
        // assertion reports a clear failure.
        for (int i = 0; i < 500 && !"0a1b2c3d4e".equals(CrashReport.getAppID()); i++) Thread.sleep(10);
        assertEquals("0a1b2c3d4e", CrashReport.getAppID());
    }

    @Test
    public void customMethodsPushToTheirChannelsOrAnswer() throws Exception
    {
        // Clearing again drops the subscriptions that the app's modules made during setup, because
        // the first subscriber keeps a channel; these channels then reach only the receiver.
        NFNotification.mInstance = null;
        Receiver r = new Receiver();
        r.listen("GooglePlayCore_customMethod", "GPGames_customMethod", "HPMutual", "LocalNotification", "Ohayoo",
                "Firebase_cloud_messaging", "Firebase_Data_Log", "ExitGame");
        com.nf.jni.JniService.customMethod("GotoReview", "5");
        // The JSON body is turned into arguments, which are expected as an empty first argument
        // and the score 300.
        com.nf.jni.JniService.customMethod("SubmitScore", "{\"type_int\":1,\"score_long\":300}");
        com.nf.jni.JniService.customMethod("LeaderboardScores", "");
        // Both forms, the empty body and the body with type 2, are expected to push
        // showAllLeaderboards.
        com.nf.jni.JniService.customMethod("LeaderboardScores", "{\"type_int\":2}");
        com.nf.jni.JniService.customMethod("MoreGame", "");
        // The notification body becomes a ShareText push with the title, the content and the time
        // as separate arguments.
        com.nf.jni.JniService.customMethod("LocalNotification", "{\"title\":\"Fuel\",\"content\":\"Full\",\"time_long\":60}");
        com.nf.jni.JniService.customMethod("Personal", "p");
        com.nf.jni.JniService.customMethod("RealName", "r");
        com.nf.jni.JniService.customMethod("ShowAutoDialog", "{\"a\":1}");
        com.nf.jni.JniService.customMethod("GotoAutoPermission", "{\"open\":true,\"newTask\":false}");
        for (String log : new String[]{"LogExceptionStr", "LogNormal", "LogPerfStart", "LogPerfStop"})
            com.nf.jni.JniService.customMethod(log, "x");
        // A malformed body is swallowed before any push.
        com.nf.jni.JniService.customMethod("LocalNotification", "{broken");
        // A body without newTask pushes nothing, since the expected list has a single
        // GotoAutoPermission entry.
        com.nf.jni.JniService.customMethod("GotoAutoPermission", "{\"open\":true}");
        assertEquals(Arrays.asList(
                "GooglePlayCore_customMethod GotoReview [5]",
                "GPGames_customMethod SubmitScore [, 300]",
                "GPGames_customMethod LeaderboardScores [showAllLeaderboards]",
                "GPGames_customMethod LeaderboardScores [showAllLeaderboards]",
                "HPMutual MoreGame []",
                "LocalNotification ShareText [Fuel, Full, 60]",
                "Ohayoo Personal [p]",
                "Ohayoo RealName [r]",
                "Firebase_cloud_messaging ShowAutoDialog [{\"a\":1}]",
                "Firebase_cloud_messaging GotoAutoPermission [true, false]",
                "Firebase_Data_Log LogExceptionStr [x]",
                "Firebase_Data_Log LogNormal [x]",
                "Firebase_Data_Log LogPerfStart [x]",
                "Firebase_Data_Log LogPerfStop [x]"), r.got);

        // The permission check answers "false" or "true" as text, following the app's granted
        // permissions, so granting CAMERA through the shadow flips it.
        assertEquals("false", com.nf.jni.JniService.customMethodByString("CheckPermission", "{\"permission\":\"android.permission.CAMERA\"}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", com.nf.jni.JniService.customMethodByString("CheckPermission", "{\"permission\":\"android.permission.CAMERA\"}"));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), com.nf.jni.JniService.customMethodByString("GetShareFilePath", ""));
        // The receiver got "{}" as the type and no arguments, so ExitGame passes its body through
        // as the event type.
        assertEquals("answer {} []", com.nf.jni.JniService.customMethodByString("ExitGame", "{}"));
        assertEquals("answer CheckRomHadAutoStart [c]", com.nf.jni.JniService.customMethodByString("CheckRomHadAutoStart", "c"));
        assertEquals("answer AutoPermissionAvailable [true]", com.nf.jni.JniService.customMethodByString("AutoPermissionAvailable", "{\"onlyIfSupported\":true}"));
        // An unknown name answers an empty string, not null.
        assertEquals("", com.nf.jni.JniService.customMethodByString("Unknown", "u"));

        // The 3-argument forms go to the delegate, which does nothing with them.
        r.got.clear();
        com.nf.jni.JniService.customMethod("HPMutual", "MoreGame", "cb");
        assertEquals("", com.nf.jni.JniService.customMethodByString("ExitGame", "{}", "cb"));
        assertTrue(r.got.isEmpty());
    }

    @Test
    public void toPayPushesPayOrPaySubsAndPaymentReturnsReachUnity()
    {
        NFNotification.mInstance = null;
        Receiver r = new Receiver();
        r.listen("GooglePay_onGooglePayListener");
        com.nf.jni.JniService.toPay(7, 1);
        com.nf.jni.JniService.toPay(8, 2);
        com.nf.jni.JniService.toPay(9, 3);
        // The second argument picks the push: 1 gives Pay, 2 gives PaySubs, and 3 pushes nothing.
        assertEquals(Arrays.asList("GooglePay_onGooglePayListener Pay [7]", "GooglePay_onGooglePayListener PaySubs [8]"), r.got);

        JniService.PaymentReturnData("{\"payId\":7,\"status\":1}");
        // The payment result reaches Unity unchanged, under the Platform object.
        assertEquals("Platform {\"payId\":7,\"status\":1}", lastUnity("PaymentReturnData"));
    }

    @Test
    public void deviceCallsReachTheDeviceAndUnity()
    {
        assertFalse(JniService.isIphoneX());
        JniService.vibrate(120);
        // The vibrator shadow records the duration passed, 120 ms.
        assertEquals(120, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals("GooglePlay", JniService.getChannel());
        assertEquals("1.0.0", com.nf.jni.JniService.getAppVersion());

        JniService.downloadApp("https://example.com/app.apk");
        DownloadManager dm = activity.getSystemService(DownloadManager.class);
        // Exactly one DownloadManager request is enqueued, for the URL given.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("https://example.com/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

        JniService.toShare("title", "text", "ignored");
        // The main looper is idled before the started activities are read, so a posted share can
        // run; the third argument plays no visible part in the intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The chooser wraps an ACTION_SEND intent whose stream is a file-provider URI for the
        // cached screenshot.
        assertEquals("content://com.nf.hillCar.fileprovider/share/CacheImage/screenShot.png", stream.toString());

        // With checkActivities(true), Robolectric throws when no activity resolves an intent, and
        // joinQQGroup reports false in that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(JniService.joinQQGroup("k1"));
        // The registered intent must carry the data that joinQQGroup builds from the key k1, with
        // the key URL-encoded into the query, or it still resolves to nothing.
        Intent qq = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dk1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "Join";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(qq, info);
        assertTrue(JniService.joinQQGroup("k1"));

        JniService.onLogin(1);
        // onLogin(1) sends UserLoginData under SDK with loginType 1 and visitor true.
        assertTrue(lastUnity("UserLoginData").startsWith("SDK {\"loginType\":1,\"visitor\":true"));

        AdEventReporter.sendAdInfo(1, 4, "revive", null, true);
        // The ad report reaches Unity's OnVideoAdReward with mStatus 1 in its JSON.
        assertTrue(lastUnity("OnVideoAdReward").contains("\"mStatus\":1"));
    }

    @Test
    public void returningTellsUnityTheTimeAwayAndShowsTheSplashWhenAsked() throws Exception
    {
        // The ad SDK starts on a pool thread, which then queues each type's start (9800 is the last).
        Handler handler = TradPlusAdManager.getInstance().messageHandler;
        for (int i = 0; i < 500 && !handler.hasMessages(9800); i++) Thread.sleep(10);
        // Two seconds of looper time run the queued ad starts before the splash container is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup splash = activity.findViewById(R.id.tp_splash_container);

        controller.pause();
        Thread.sleep(100);
        controller.resume();
        // substring(9) drops the object name and the space that lastUnity puts first, leaving the
        // time away in milliseconds, which must be at least the 100 ms slept.
        assertTrue(Long.parseLong(lastUnity("EnterForeground").substring(9)) >= 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without ShowSplashStatus, the splash stays hidden after a return.
        assertEquals(View.GONE, splash.getVisibility());

        com.nf.jni.JniService.customMethod("ShowSplashStatus", "true");
        controller.pause();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, splash.getVisibility());

        // A pause while the splash plays is not counted.
        UnityPlayer.messages.clear();
        controller.pause();
        controller.resume();
        assertNull(lastUnity("EnterForeground"));
    }
}
