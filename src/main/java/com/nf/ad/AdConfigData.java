package com.nf.ad;

import java.util.List;

/**
 * One *_ad_json value, for example
 * {"type":3,"group":0,"places":["pause","level_end"],"RefreshTime":0,"NewUserLevel":1,"CdTime":30}.
 * The times are in seconds; 0 leaves the rule out.
 */
public class AdConfigData
{
    public int type;
    public int group;
    public List<String> places;
    // Seconds between reloads of a shown native banner; 0 keeps the default.
    public int RefreshTime;
    // Interstitials wait until the player has ended this many levels.
    public int NewUserLevel;
    // Seconds after an interstitial closes before the next one may show.
    public int CdTime;
}
