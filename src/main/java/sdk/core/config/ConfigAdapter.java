package sdk.core.config;

import android.app.Activity;
import android.os.Bundle;

import com.nf.adapter.BaseAdapter;

import callback.ConfigCallback;
import firebase.config.FirebaseRemoteConfig;

/**
 * A module that owns the remote config and logs analytics events.
 */
public class ConfigAdapter extends BaseAdapter
{
    public Activity activity;
    public ConfigCallback callback;
    public FirebaseRemoteConfig remoteConfig;

    /**
     * The debug config also fetches the installation token, which tells this device apart in the
     * console.
     */
    public void loadRemoteConfig(int configId, boolean useDebugConfig, int fetchIntervalSeconds)
    {
        remoteConfig = new FirebaseRemoteConfig();
        remoteConfig.activity = activity;
        FirebaseRemoteConfig.callback = callback;
        remoteConfig.init(configId, useDebugConfig, fetchIntervalSeconds);
    }

    public void logEvent(String eventName, Bundle params)
    {
    }
}
