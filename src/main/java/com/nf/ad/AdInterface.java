package com.nf.ad;

import android.app.Activity;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import app.managers.Managers;
import sdk.core.util.AdLogger;

/**
 * One ad unit of the plugin. mAdStatus: 0 idle, 1 waiting to show, 2 shown, 3 closed, 5 reloading
 * while shown.
 */
public abstract class AdInterface
{
    public Activity mActivity;
    public String mUnitId;
    public String mPlaceId;
    public int mType;
    // The config group whose ad object (AdManager.GetAdObjectByGroup) sets this unit's rules.
    public int mGroup = 0;
    public boolean mIsInit = false;
    public boolean mIsLoaded = false;
    public int mAdStatus = 0;
    // Loaded ads not yet shown, by ad source id.
    public Map<String, Integer> mCacheCounts = new HashMap<>();
    // SystemClock.elapsedRealtime before which checkCd refuses.
    public long mCdEndTime = 0;

    public AdInterface(Activity activity, String unitId)
    {
        mActivity = activity;
        mUnitId = unitId;
    }

    public AdInterface(Activity activity, String unitId, int type)
    {
        this(activity, unitId);
        mType = type;
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract void showAd(String placeId);

    public void showAd(String placeId, int x, int y)
    {
        showAd(placeId);
    }

    public void closeAd()
    {
    }

    /**
     * A unit overrides at least one of the two isReady forms.
     */
    public boolean isReady()
    {
        return isReady(1, mPlaceId);
    }

    public boolean isReady(int type, String placeId)
    {
        return isReady();
    }

    public void setAdStatus(int status)
    {
        mAdStatus = status;
    }

    public void addCacheCount(String sourceId)
    {
        Integer count = mCacheCounts.get(sourceId);
        mCacheCounts.put(sourceId, count == null ? 1 : count + 1);
    }

    public void removeCacheCount(String sourceId)
    {
        Integer count = mCacheCounts.get(sourceId);
        if (count == null)
        {
            return;
        }
        if (count > 1)
        {
            mCacheCounts.put(sourceId, count - 1);
        }
        else
        {
            mCacheCounts.remove(sourceId);
        }
    }

    public int getCacheCount()
    {
        int total = 0;
        for (int count : mCacheCounts.values())
        {
            total += count;
        }
        return total;
    }

    /**
     * True while the player has ended fewer levels than the config's NewUserLevel.
     */
    public boolean checkNewUser()
    {
        AdObject adObject = Managers.getAdManager().GetAdObjectByGroup(mGroup, mType);
        return adObject != null && Managers.getModelStore().levelEndCount < adObject.mAdConfigData.NewUserLevel;
    }

    /**
     * True once the cooldown that updateCd started is over.
     */
    public boolean checkCd()
    {
        return SystemClock.elapsedRealtime() >= mCdEndTime;
    }

    /**
     * Starts the config's CdTime cooldown from now.
     */
    public void updateCd()
    {
        AdObject adObject = Managers.getAdManager().GetAdObjectByGroup(mGroup, mType);
        if (adObject != null)
        {
            mCdEndTime = SystemClock.elapsedRealtime() + adObject.mAdConfigData.CdTime * 1000L;
        }
    }

    public void OnAdShowing()
    {
        AdLogger.debug("nf_ad", "type=" + mType + " showing " + mPlaceId);
    }

    public void OnAdImpression()
    {
        AdLogger.debug("nf_ad", "type=" + mType + " impression " + mPlaceId);
    }

    public void OnAdShowFailed()
    {
        AdLogger.debug("nf_ad", "type=" + mType + " show failed " + mPlaceId);
    }

    public void OnSDKClose()
    {
        AdLogger.debug("nf_ad", "type=" + mType + " closed " + mPlaceId);
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();
}
