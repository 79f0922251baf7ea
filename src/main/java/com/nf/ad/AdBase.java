/*
 * Keeps the plugin's one AdListener and declares the calls each plugin implements: load, check,
 * show and close, by type and place or by config AdParam, plus the activity lifecycle hooks.
 */
package com.nf.ad;

import android.app.Activity;

/**
 * The ad plugin, registered as "AdLib": the service bridge and the config ads reach the ad units
 * through it.
 */
public abstract class AdBase
{
    /**
     * Each SetListener replaces the earlier listener; GetListener returns null until the first.
     */
    private AdListener mListener;

    public void SetListener(AdListener listener)
    {
        mListener = listener;
    }

    public AdListener GetListener()
    {
        return mListener;
    }

    public abstract void initActivity(Activity activity);

    public abstract void initSdk();

    public abstract void onLoadAD(int type, String placeId);

    public abstract boolean checkAD(int type, String placeId);

    public abstract boolean checkAD(int type);

    public abstract void showAd(int type, String placeId);

    public abstract void closeAd(int type);

    public abstract void OnLoadConfigAd(AdParam param);

    public abstract boolean CheckConfigAd(AdParam param);

    public abstract void ShowConfigAd(AdParam param);

    public abstract void CloseConfigAd(AdParam param);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();
}
