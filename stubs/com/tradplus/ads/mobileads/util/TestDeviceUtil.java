package com.tradplus.ads.mobileads.util;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public class TestDeviceUtil
{
    private static final TestDeviceUtil instance = new TestDeviceUtil();
    public boolean needTestDevice = false;

    public static TestDeviceUtil getInstance()
    {
        return instance;
    }

    public void setNeedTestDevice(boolean need)
    {
        needTestDevice = need;
    }
}
