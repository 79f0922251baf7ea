package com.nf.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad event for the listener and for Unity (sent as JSON). Pooled: take one with Create and
 * give it back with Recycle once the listeners have returned.
 */
public class AdInfo
{
    private static final List<AdInfo> mPool = new ArrayList<>();

    public String mAdPlatform;
    public int mType;
    // The event or result: for OnVideoAdReward 1 rewarded, 4 closed early, 2 not ready.
    public int mStatus;
    public String mPlaceId;
    public String adUnitId;
    public String adSourceName;
    public String mNetWorkId;
    public String mFormat;
    public String ecpm;
    public double mRevenue;

    public static AdInfo Create()
    {
        synchronized (mPool)
        {
            if (!mPool.isEmpty())
            {
                return mPool.remove(mPool.size() - 1);
            }
        }
        return new AdInfo();
    }

    public static void Recycle(AdInfo info)
    {
        info.mAdPlatform = null;
        info.mType = 0;
        info.mStatus = 0;
        info.mPlaceId = null;
        info.adUnitId = null;
        info.adSourceName = null;
        info.mNetWorkId = null;
        info.mFormat = null;
        info.ecpm = null;
        info.mRevenue = 0;
        synchronized (mPool)
        {
            if (!mPool.contains(info))
            {
                mPool.add(info);
            }
        }
    }

    public static void Clear()
    {
        synchronized (mPool)
        {
            mPool.clear();
        }
    }
}
