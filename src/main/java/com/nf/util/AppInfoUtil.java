/*
 * init stores the package name and channel in static fields, which stay null until it runs;
 * getVersionName asks the PackageManager on each call.
 */
package com.nf.util;

import android.content.Context;
import android.content.pm.PackageManager;

import sdk.core.util.ResUtil;

/**
 * The package, channel and version of the running app.
 */
public class AppInfoUtil
{
    public static String mPackageName;
    public static String mChannelId;

    public static void init(Context context)
    {
        mPackageName = context.getPackageName();
        mChannelId = ResUtil.getChannelName();
        ResUtil.channel = mChannelId;
    }

    public static String getVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An empty string when the package manager cannot find this package.
            return "";
        }
    }
}
