package com.nf.ad;

/**
 * What a config ad call asks the plugin for: the ad type and the game's place.
 */
public class AdParam
{
    public int mType;
    public String mCpPlaceId;
}
