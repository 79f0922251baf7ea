/*
 * Hosts the Unity player. In onCreate it lays the app layout over the player, starts the bridge,
 * Firebase, Crashlytics, Bugly and the ad manager, and sends ad rewards on to Unity. It keeps its
 * own LifecycleRegistry and feeds it each activity callback, so NFLifecycleObserver follows the
 * activity. hideLogo and copyTextToClipboard post their work to the UI thread.
 */
package f.g.c;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.bugly.BuglyManager;
import com.nf.firebase.FBCrashlytics;
import com.nf.firebase.FirebaseManager;
import com.nf.hillCar.R;
import com.nf.notification.NFNotification;
import com.nf.service.JniService;
import com.nf.service.NFLifecycleObserver;
import com.nf.service.UnitySendMessage;
import com.unity3d.player.UnityPlayerActivity;

import ad.nativead.AdEventReporter;
import callback.ConfigCallback;
import model.ConfigItem;
import model.ModelList;
import permission.PermissionRequest;
import sdk.core.util.ResUtil;

/**
 * The game's activity: sets the SDK modules going and answers the Unity bridge.
 */
public class AppActivity extends UnityPlayerActivity implements LifecycleOwner
{
    /**
     * Needed because the activity is its own LifecycleOwner; the registry's state moves only
     * through the handleLifecycleEvent calls below.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Over the player's view, which Unity's activity has made the content.
        addContentView(getLayoutInflater().inflate(R.layout.activity_app, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        JniService.init(this);
        // The loaded list goes straight to Unity, passed on unchanged even when it is null.
        FirebaseManager.init(this, R.xml.remote_config_defaults, new ConfigCallback()
        {
            @Override
            public void onConfigLoaded(ModelList<ConfigItem> items)
            {
                UnitySendMessage.sendFireBaseRemoteConfigData(items);
            }
        }, false);
        FBCrashlytics.init(this, false);
        // Bugly starts once Unity calls initSdk.
        BuglyManager.getInstance().initApplication(this, ResUtil.getString("lib_bugly_key"), false);
        AdEventReporter.initSdkActivity(this);
        // UnitySendMessage has to read info before returning, because AdEventReporter recycles it
        // straight after the callbacks.
        AdEventReporter.setAdListener(new AdListener()
        {
            @Override
            public void OnVideoAdReward(AdInfo info)
            {
                UnitySendMessage.sendVideoAdReward(info);
            }

            // Statuses are received and dropped here, so Unity gets only the reward results.
            @Override
            public void AdStatusListen(AdInfo info)
            {
            }
        });
        // The observer is added before ON_CREATE is dispatched, so it receives that event too.
        lifecycle.addObserver(new NFLifecycleObserver());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle()
    {
        return lifecycle;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Start and resume are dispatched after super, while pause, stop and destroy are
        // dispatched before it, so observers act while the activity is fully up.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause()
    {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // ON_DESTROY reaches the observer before super.onDestroy runs.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Unity's go-ahead (JniService.initSdk): starts the crash reporter that waits for it.
     */
    public void initSdk()
    {
        // Sent over NFNotification, so only receivers subscribed to Bugly_initData act on it.
        NFNotification.Push("Bugly_initData", "initData");
    }

    /**
     * Takes away the start screen placeholder once Unity has drawn its first frame.
     */
    public void hideLogo()
    {
        // Posted to the UI thread because views may only be changed there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                findViewById(R.id.logo).setVisibility(View.GONE);
            }
        });
    }

    public void copyTextToClipboard(final String text)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "text" is only the clip's label; the parameter is final so the posted Runnable
                // can read it.
                clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
    }
}
