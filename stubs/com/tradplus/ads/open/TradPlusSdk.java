package com.tradplus.ads.open;

import android.content.Context;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public class TradPlusSdk
{
    public static String appId;
    public static boolean debugMode = false;

    public static void initSdk(Context context, String id)
    {
        appId = id;
    }

    public static void setDebugMode(boolean debug)
    {
        debugMode = debug;
    }
}
