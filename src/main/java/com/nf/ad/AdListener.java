package com.nf.ad;

/**
 * What the app hears from the ads: the result of a rewarded or interstitial show, and each ad
 * status.
 */
public abstract class AdListener
{
    public abstract void OnVideoAdReward(AdInfo info);

    public abstract void AdStatusListen(AdInfo info);

    /**
     * The form the ad units call beside sendAdInfo, which hands the same result on as an AdInfo:
     * result 1 rewarded (or shown to the end), 4 closed early, 2 not ready. Override to hear it here
     * too.
     */
    public void OnVideoAdReward(int type, int result, String placeId, String unitId, String adSourceName, String msg)
    {
    }
}
