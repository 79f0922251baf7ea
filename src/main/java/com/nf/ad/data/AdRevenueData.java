/*
 * Holds one ad's revenue details in reusable instances: Create takes an instance from ObjectPool
 * and wipes it, and Recycle returns it to the pool.
 */
package com.nf.ad.data;

import androidx.annotation.NonNull;

import g5.ObjectPool;

import v4.AdData;

public class AdRevenueData extends AdData {
    public double revenue;
    public String currency;
    public String adType;
    public String adUnitId;
    public String adPlatform;
    public String impressionId;
    public String adGroupId;
    public String adPlacementName;
    public String networkName;

    @NonNull
    public static AdRevenueData Create() {
        AdRevenueData adRevenueData = (AdRevenueData) ObjectPool.obtain(AdRevenueData.class);
        // The pool may hand back an object still holding a previous ad's values, so they are
        // cleared here.
        adRevenueData.Clear();
        return adRevenueData;
    }

    @Override
    public void Clear() {
        adPlatform = null;
        currency = null;
        revenue = 0;
        adType = null;
        adUnitId = null;
        networkName = null;
        adGroupId = null;
        impressionId = null;
        adPlacementName = null;
    }

    public void Recycle() {
        ObjectPool.release(this);
    }
}
