/*
 * Sends messages to the Unity game objects Platform or SDK through UnityPlayer.UnitySendMessage,
 * which takes the object, the method name and one string.
 */
package com.nf.service;

import com.nf.ad.AdInfo;
import com.unity3d.player.UnityPlayer;

import model.ConfigItem;
import model.ModelList;
import sdk.core.util.AdLogger;

public class UnitySendMessage
{
    public static void EnterForeground(String message)
    {
        UnityPlayer.UnitySendMessage("Platform", "EnterForeground", message);
    }
    @Deprecated
    public static void sendUserLoginData(String dataInfo)
    {
        // Concatenating with "" turns a null dataInfo into the text null instead of passing null.
        UnityPlayer.UnitySendMessage("SDK", "UserLoginData", "" + dataInfo);
    }
    public static void sendVideoAdReward(AdInfo info){
        // Serializes the ad info with fastjson and logs the JSON before sending it.
        String jsonStr = com.alibaba.fastjson.JSON.toJSONString(info);
        AdLogger.log("OnVideoAdReward"+jsonStr);
        UnityPlayer.UnitySendMessage("Platform", "OnVideoAdReward",jsonStr );
    }

    public static void sendFireBaseRemoteConfigData(ModelList<ConfigItem> data)
    {
        String json="";
        // A null list is sent as an empty string; otherwise the list's toString output is sent.
        if(data!=null){
            json = data.toString();
        }
        if(AdLogger.isDebug()){
            AdLogger.log("nf_send FireBaseRemoteConfigData :"+json);
        }
        UnityPlayer.UnitySendMessage("Platform", "FireBaseRemoteConfigData", json);
    }

    @Deprecated
    public static void sendPaymentReturnData(String data)
    {
        UnityPlayer.UnitySendMessage("Platform", "PaymentReturnData", data);
    }
}
