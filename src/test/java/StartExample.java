import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ad.nativead.TradPlusAdManager;
import f.g.c.AppActivity;

/**
 * The start command (mvn -B test -Dtest=StartExample): does the host's part. Robolectric builds
 * MyApplication and AppActivity as Android would, then this makes a few of the calls Unity makes
 * and prints what reaches the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start() throws Exception
    {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The ad SDK starts on a pool thread, then queues each ad type's start on the main looper.
        Handler ads = TradPlusAdManager.getInstance().messageHandler;
        for (int i = 0; i < 500 && !ads.hasMessages(9800); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.nf.service.JniService.initSdk(0);
        com.nf.service.JniService.hideLogo();
        com.nf.service.JniService.onLogin(1);
        System.out.println("channel=" + com.nf.jni.JniService.getChannel() + " version=" + com.nf.jni.JniService.getAppVersion());
        System.out.println("rewarded video ready: " + com.nf.service.JniService.checkAd(4, "double_coin"));
        com.nf.service.JniService.showAd(4, "double_coin", 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        com.nf.service.JniService.PaymentReturnData("{\"payId\":1,\"status\":1}");
        for (String[] m : UnityPlayer.messages.toArray(new String[0][]))
        {
            System.out.println("Unity <- " + m[0] + "." + m[1] + " " + m[2]);
        }
    }
}
