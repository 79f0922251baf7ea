/*
 * Measures how long the app stays in the background between a pause and the next resume, and
 * passes that duration to the main object from Managers. onPause records a timestamp and sets
 * paused only when no ad is showing. onResume reports the elapsed milliseconds only when that flag
 * is set, so pauses caused by an ad screen are never reported.
 */
package com.nf.service;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.managers.Managers;

import sdk.core.util.AdLogger;

/**
 * 生命周期观察者
 */
public class NFLifecycleObserver implements DefaultLifecycleObserver
{
    //Pause的时间（毫秒）
    public long pauseTime = 0;
    //Resume的时间（毫秒）
    public long  resumeTime = 0;

    /**
     * Set only by a timed onPause and cleared on every resume, so a resume after an untimed pause
     * reports nothing.
     */
    public boolean paused = false;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner)
    {
        AdLogger.debug("nf_common_lib","LifecycleObserver onStart");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner)
    {
        AdLogger.debug("nf_common_lib","LifecycleObserver onResume");
        if(paused)
        {
            resumeTime = System.currentTimeMillis();
            // For example, a pause at 10,000 ms and a resume at 13,500 ms report 3,500 ms.
            long backgroundTime = resumeTime - pauseTime;
            Managers.getMainObject().onBackgroundTime(backgroundTime);
            pauseTime = 0;
        }
        paused = false;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner)
    {
        AdLogger.debug("nf_common_lib","LifecycleObserver onPause");
        // 广告展示期间的切后台不计时
        if(!Managers.getMainObject().isAdShowing())
        {
            pauseTime = System.currentTimeMillis();
            paused = true;
        }
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner)
    {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner)
    {
        AdLogger.debug("nf_common_lib","LifecycleObserver onDestroy");
    }
}
