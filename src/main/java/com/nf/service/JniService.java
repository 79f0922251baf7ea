/*
 * Static bridge methods, each forwarding to the app activity, the ad plugin cached under "AdLib",
 * the login plugin or helper utilities. init must run first, because it registers the singleton as
 * the bridge delegate and stores the activity that most other methods use. Results bound for Unity
 * go back through UnitySendMessage.
 */
package com.nf.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nf.ad.AdBase;

import f.g.c.AppActivity;
import unity.bridge.UnityBridge;
import f.g.m.ShareUtil;
import f.g.o.LoginPlugin;
import sdk.core.util.AnalyticsEvent;
import ad.util.DensityUtil;
import sdk.core.util.ScreenUtil;
import sdk.core.util.ResUtil;

public class JniService extends UnityBridge
{
    public static boolean isDebug = false;
    @SuppressLint({"StaticFieldLeak"})
    private static final JniService instance = new JniService();
    /**
     * Null until init runs, so methods that use it, such as hideLogo or vibrate, throw
     * NullPointerException before then.
     */
    private static AppActivity appActivity;

    public static void init(AppActivity _appActivity)
    {
        // The singleton serves as its own delegate, paired with the activity.
        instance.setDelegate(instance,_appActivity);
        appActivity = _appActivity;
    }

    @Override
    public void toPay(int payId, int payType)
    {

    }

    @Override
    public void onEventCount(String eventName, AnalyticsEvent analyticsEvent)
    {

    }

    public static void PaymentReturnData(String data)
    {
        // Passes the payment data string to Unity's Platform object.
        UnitySendMessage.sendPaymentReturnData(data);
    }

    public static void showAd(int adType,String adId,int width, int height)
    {
        // width and height are unused. Nothing happens if no "AdLib" plugin is registered.
        AdBase plugin = (AdBase) app.managers.Managers.getCacheManager().get("AdLib");
        if (plugin != null)
        {
            plugin.showAd(adType,adId);
        }
    }
    /**
     * Returns false when no ad plugin is cached under "AdLib"; otherwise the plugin's own check
     * decides.
     */
    public static  boolean checkAd(int adType ,String adId){
        AdBase plugin = (AdBase) app.managers.Managers.getCacheManager().get("AdLib");
        if (plugin != null)
        {
           return plugin.checkAD(adType,adId);
        }
        return false;
    }
    public static void closeAd(int adType){
        AdBase plugin = (AdBase) app.managers.Managers.getCacheManager().get("AdLib");
        if (plugin != null)
        {
            plugin.closeAd(adType);
        }
    }

    public static void onLoadAd(int adType, String adId)
    {
        AdBase plugin = (AdBase) app.managers.Managers.getCacheManager().get("AdLib");
        if (plugin != null)
        {
            plugin.onLoadAD(adType,adId);
        }
    }

    public static void setUserLevelAndroid(int userLevel)
    {

    }
    /**
     * Always reports a visitor.
     */
    public static boolean isVisitor(){
        return true;
    }
    public static void onLogin(int loginType)
    {
        if (LoginPlugin.getInstance() != null)
        {
            LoginPlugin.getInstance().login(loginType);
        }
        
    }

    public static void exitGame(int exitType)
    {

    }
    public static void initSdk(int sdkType){
        // sdkType is ignored, and the activity's initSdk is called the same way for every value.
        appActivity.initSdk();
    }
    public static void pushUserData(String dataInfo)
    {

        // Forwards the string to Unity unchanged.
        UnitySendMessage.sendUserLoginData(dataInfo);
    }

    public static void buylyCatchException(String info)
    {

    }
    public static boolean isIphoneX()
    {

        // Reports whether this Android device has a notch, as ScreenUtil.isNotchScreen decides.
        return ScreenUtil.isNotchScreen(appActivity);
    }
    public static void hideLogo()
    {
        appActivity.hideLogo();
    }

    @Override
    public void customMethod(String methodName, String content)
    {
        // Only CopyTextToClipboard is handled, and any other method name is ignored.
        if (methodName.equals("CopyTextToClipboard"))
        {
            appActivity.copyTextToClipboard(content);
        }
    }


    public static void downloadApp(String downloadUrl)
    {
        // The download uses the stored activity, so init must have run first.
        f.g.e.AppDownloader.getInstance().download(appActivity, downloadUrl);
    }

    public static void toShare(String sTitle, String sText, String path)
    {
        // Sharing always uses the cached screenshot; the arguments are not used.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                ShareUtil.shareImage(appActivity, "CacheImage/screenShot.png");
            }
        });
    }

    public static boolean joinQQGroup(String param)
    {
        Intent intent = new Intent();
        // param is appended as-is to the end of the URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + param));
        try
        {
            // Returns false if launching throws, for instance ActivityNotFoundException when no
            // installed app handles the URI scheme.
            appActivity.startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public static String GetDeviceIdAS()
    {
        // Always returns an empty device id.
        return "";
    }

    public static String getChannel()
    {

        return ResUtil.channel;
    }

    public static void vibrate(int duration)
    {
        DensityUtil.vibrate(appActivity,duration);
    }
}
