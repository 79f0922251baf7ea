package com.nf.ad;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import app.managers.Managers;

/**
 * The ad objects from the *_ad_json config values, and the config ads that Unity asks for by place.
 */
public class AdManager
{
    public List<AdObject> mAdObjects = new ArrayList<>();

    /**
     * A later value for the same group and type replaces the earlier one. An empty value adds
     * nothing.
     */
    public void AddAdObject(String json)
    {
        AdConfigData data = JSON.parseObject(json, AdConfigData.class);
        if (data == null)
        {
            return;
        }
        mAdObjects.remove(GetAdObjectByGroup(data.group, data.type));
        AdObject adObject = new AdObject();
        adObject.mAdConfigData = data;
        mAdObjects.add(adObject);
    }

    public AdObject GetAdObjectByGroup(int group, int type)
    {
        for (AdObject adObject : mAdObjects)
        {
            if (adObject.mAdConfigData.group == group && adObject.mAdConfigData.type == type)
            {
                return adObject;
            }
        }
        return null;
    }

    /**
     * Null when no ad object lists the place.
     */
    public AdParam GetAdParam(String place)
    {
        for (AdObject adObject : mAdObjects)
        {
            if (adObject.hasPlace(place))
            {
                AdParam param = new AdParam();
                param.mType = adObject.mAdConfigData.type;
                param.mCpPlaceId = place;
                return param;
            }
        }
        return null;
    }

    public boolean CheckConfigAd(String place)
    {
        AdBase plugin = (AdBase) Managers.getCacheManager().get("AdLib");
        AdParam param = GetAdParam(place);
        return plugin != null && param != null && plugin.CheckConfigAd(param);
    }

    public void ShowConfigAd(String place)
    {
        AdBase plugin = (AdBase) Managers.getCacheManager().get("AdLib");
        AdParam param = GetAdParam(place);
        if (plugin != null && param != null)
        {
            plugin.ShowConfigAd(param);
        }
    }

    public void CloseConfigAd(String place)
    {
        AdBase plugin = (AdBase) Managers.getCacheManager().get("AdLib");
        AdParam param = GetAdParam(place);
        if (plugin != null && param != null)
        {
            plugin.CloseConfigAd(param);
        }
    }
}
