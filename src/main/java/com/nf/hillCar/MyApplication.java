/*
 * Application subclass that installs MultiDex and starts Adjust after the base onCreate runs.
 */
package com.nf.hillCar;

import androidx.multidex.MultiDex;

import com.nf.adjust.AdjustManager;

import sdk.core.app.BaseApplication;

public class MyApplication extends BaseApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        MultiDex.install(this);
        AdjustManager.initAdjust(this);
    }
}
