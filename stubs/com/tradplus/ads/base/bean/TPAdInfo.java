package com.tradplus.ads.base.bean;

/**
 * A plain stand-in for the TradPlus ad SDK (an ad service, not rebuilt): only what the app calls.
 */
public class TPAdInfo
{
    public String tpAdUnitId;
    public String adSourceId;
    public String adSourceName;
    public String adNetworkId;
    public String format;
    public String ecpm;
    public String rewardName;
    public int rewardNumber;
}
