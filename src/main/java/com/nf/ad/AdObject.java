package com.nf.ad;

/**
 * The ads of one group and type, as the config describes them.
 */
public class AdObject
{
    public AdConfigData mAdConfigData;

    public boolean hasPlace(String place)
    {
        return mAdConfigData.places != null && mAdConfigData.places.contains(place);
    }
}
