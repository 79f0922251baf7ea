package com.tradplus.ads.mobileads.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public class SegmentUtils
{
    public static final Map<String, String> customMap = new HashMap<>();

    public static void initCustomMap(Map<String, String> map)
    {
        customMap.putAll(map);
    }
}
