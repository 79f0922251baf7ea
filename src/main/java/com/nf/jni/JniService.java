/*
 * Static entry points that answer from managers or utilities, forward to the Unity delegate, or
 * push messages onto named NFNotification channels. onEventCount parses a JSON body into an
 * AnalyticsEvent and sends it to several analytics channels, sends the raw JSONObject to one more,
 * calls the delegate, and recycles the event last. customMethod and customMethodByString route
 * calls by method name, sending known names to specific channels or managers. The two-argument
 * customMethod also passes every call on to the delegate when one exists.
 */
package com.nf.jni;

import com.nf.notification.NFNotification;

import unity.bridge.UnityBridge;
import app.managers.Managers;
import sdk.core.util.AnalyticsEvent;
import sdk.core.util.ResUtil;
import sdk.core.util.ScreenUtil;
import sdk.core.util.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JniService {
    public static String getAppVersion() {
        return ResUtil.getAppVersion();
    }

    public static String getChannel() {
        return ResUtil.channel;
    }

    /**
     * Reaches FBCrashlytics.onDataLogEvent once FBCrashlytics has subscribed, and is recorded
     * there as an exception.
     */
    public static void logException(Throwable ex) {
        NFNotification.Push("Firebase_Data_Log", "LogException", ex);
    }

    public static boolean isIphoneX() {
        // Notch detection uses the activity held in UnityBridge.mActivity.
        return ScreenUtil.isNotchScreen(UnityBridge.mActivity);
    }

    public static void OnLoadConfigAd(String place) {

    }

    public static boolean CheckConfigAd(String place) {
        return Managers.getAdManager().CheckConfigAd(place);
    }

    public static void ShowConfigAd(String place) {
        Managers.getAdManager().ShowConfigAd(place);
    }

    public static void CloseConfigAd(String place) {
        Managers.getAdManager().CloseConfigAd(place);
    }

    public static void UnitySendMessage(String gameobjectName,String callback,String message)
    {
        // When no delegate is set, the message is dropped without any fallback.
        if(UnityBridge.getDelegate() != null)
        {
            UnityBridge.getDelegate().UnitySendMessage(gameobjectName, callback, message);
        }
    }

    /**
     * body must not be null, because isEmpty is called on it. Invalid JSON throws JSONException
     * before anything is pushed.
     */
    public static void onEventCount(String event, String body) throws JSONException
    {
        AnalyticsEvent analyticsEvent = AnalyticsEvent.obtain();
        JSONObject bodyObj = null;
        // An empty body adds no keys and leaves bodyObj null, so BytePlusEvent receives a null
        // JSON object.
        if(!body.isEmpty())
        {
            bodyObj = new JSONObject(body);
            Iterator<String> iter = bodyObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Values are read with getString, so non-string values are coerced to text; for
                // example, {"lvl":3} stores "lvl" as "3".
                String content = bodyObj.getString(key);
                analyticsEvent.putString(key,content);
            }
        }

        // The same AnalyticsEvent object is pushed to each of these channels;
        // FirebaseManager.onEvent reads it at position 1.
        NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", event, analyticsEvent);

        NFNotification.Push("GameAnalytics", "LogEvent_NFBundle", event, analyticsEvent);

        NFNotification.Push("Umeng_Event", "LogEvent_NFBundle", event, analyticsEvent);

        NFNotification.Push("Appsflyer_customMethod", "LogEvent_NFBundle", event, analyticsEvent);

        NFNotification.Push("Appsflyer_OnEvent", "LogEvent_NFBundle", event, analyticsEvent);

        NFNotification.Push("TalkingData_OnEvent", "LogEvent_NFBundle", event, analyticsEvent);

        NFNotification.Push("BytePlusEvent", "LogEvent_JSON", event, bodyObj);

        //特殊日志
        if(event.equals("level_end"))
        {
            // A "level_end" event additionally notifies the model store.
            Managers.getModelStore().onLevelEnd();
        }
        //callback
        if(UnityBridge.getDelegate() != null){
            UnityBridge.getDelegate().onEventCount(event, analyticsEvent);
        }
        // Recycled only after every push and the delegate callback have been made with it.
        analyticsEvent.recycle();//最后回收
    }

    public static void onEventUserProperty(String key,String value)
    {
        // FirebaseManager.setUserProperty reads the key at position 0 and the value at position 1.
        NFNotification.Push("Firebase_setUserProperty", "LogEvent", key, value);

        NFNotification.Push("BytePlusEvent", "UserProperty", key, value);
    }

    public static void toPay(int id, int type)
    {
        // Type 1 sends "Pay" and type 2 sends "PaySubs"; any other type does nothing. The id is
        // sent as decimal text.
        if(type == 1) {
            NFNotification.Push("GooglePay_onGooglePayListener", "Pay", "" + id);
        }else if (type == 2)
        {
            NFNotification.Push("GooglePay_onGooglePayListener", "PaySubs", "" + id);
        }
    }

    public static void customMethod(String methodName, String content, String callback)
    {
        // The delegate takes precedence. Without one, the method name becomes the channel and
        // content becomes the message type.
        if(UnityBridge.getDelegate() != null)
        {
            UnityBridge.getDelegate().customMethod(methodName, content, callback);
        }
        else {
            NFNotification.Push(methodName, content, callback);
        }
    }

    public static String customMethodByString(String methodName, String content, String callback)
    {
        if(UnityBridge.getDelegate() != null)
        {
            return UnityBridge.getDelegate().customMethodByString(methodName, content, callback);
        }
        else {
            return NFNotification.PushGetString(methodName, content, callback);
        }
    }

    public static boolean CheckPermission(final String permissionName) {
        return Managers.getMainObject().checkPermission(permissionName);
    }

    /**
     * CheckPermission expects {"permission": name} and returns "true" or "false". ExitGame uses
     * the method name itself as the channel. Each PushGetObject result must be non-null, because
     * toString is called on it.
     */
    public static String customMethodByString(String methodName, String content) throws JSONException
    {
        switch (methodName)
        {
            case "CheckPermission":
                JSONObject json = new JSONObject(content);
                String permission = json.getString("permission");
                boolean result = CheckPermission(permission);
                return result ? "true" : "false";
            case "GetShareFilePath":
                return Managers.getMainObject().getShareFilePath();
            case "ExitGame":
                return NFNotification.PushGetObject(methodName, content).toString();
            case "CheckRomHadAutoStart":
                return NFNotification.PushGetObject("Firebase_cloud_messaging",methodName,content).toString();
            case "AutoPermissionAvailable":
                JSONObject optionObj = new JSONObject(content);
                // Expects a boolean "onlyIfSupported" key; a missing key throws JSONException to
                // the caller.
                boolean onlyIfSupported = optionObj.getBoolean("onlyIfSupported");
                return NFNotification.PushGetObject("Firebase_cloud_messaging",methodName,onlyIfSupported).toString();
            default:
                // Any other name goes straight to the delegate, which must be set for this branch.
                return UnityBridge.getDelegate().customMethodByString(methodName, content);
        }
    }

    public static void customMethod(String methodName, String content)
    {
        try {
            JSONObject jsonObject;
            // A JSONException in any case skips the rest, including the delegate call below. A
            // NumberFormatException from parseInt is not caught and propagates.
            switch (methodName)
            {
                case "CopyTextToClipboard":
                    // The delegate below copies the text.
                    break;
                case "GotoReview":
                    // content is plain integer text, for example "5".
                    int score = Integer.parseInt(content);
                    NFNotification.Push("GooglePlayCore_customMethod", "GotoReview", score);
                    break;
                case "SubmitScore":
                    jsonObject = new JSONObject(content);
                    String leaderboardId;
                    // Expects "type_int" and "score_long". Without a delegate, the leaderboard id
                    // is the empty string, but the score is still read and pushed.
                    if(UnityBridge.getDelegate() == null)
                    {
                        leaderboardId = "";
                    }else{
                        int typeInt = jsonObject.getInt("type_int");
                        leaderboardId = UnityBridge.getDelegate().getLeaderBoardId(typeInt);
                    }
                    long scoreLong = jsonObject.getLong("score_long");
                    NFNotification.Push("GPGames_customMethod", methodName, leaderboardId, scoreLong);
                    break;
                case "ShowSplashStatus":
                    // Only "true", in any case, gives true; any other text gives false.
                    boolean isShow = Boolean.parseBoolean(content);
                    Managers.getMainObject().setSplashStatus(isShow);
                    break;
                case "LeaderboardScores":
                    String leaderboardIdStr = null;
                    if(!StringUtil.isEmpty(content))
                    {
                        jsonObject = new JSONObject(content);
                        if(jsonObject.has("type_int"))
                        {
                            if(UnityBridge.getDelegate() != null)
                            {
                                int typeInt = jsonObject.getInt("type_int");
                                leaderboardIdStr = UnityBridge.getDelegate().getLeaderBoardId(typeInt);
                            }
                        }
                    }
                    // Reached with an empty id when content is empty, when "type_int" is absent,
                    // when there is no delegate, or when the delegate returns an empty id.
                    if(StringUtil.isEmpty(leaderboardIdStr))//string 为空,用自带方法
                    {
                        NFNotification.Push("GPGames_customMethod",methodName,"showAllLeaderboards");
                    }else {
                        NFNotification.Push("GPGames_customMethod",methodName,"showLeaderboard",leaderboardIdStr);
                    }
                    break;
                case "MoreGame":
                    NFNotification.Push("HPMutual", methodName);
                    break;
                case "LocalNotification":
                    jsonObject = new JSONObject(content);
                    // Expects "title", "content" and "time_long"; the data is pushed with the type
                    // "ShareText".
                    String title = jsonObject.getString("title");
                    String notiContent = jsonObject.getString("content");
                    long time = jsonObject.getLong("time_long");
                    NFNotification.Push("LocalNotification", "ShareText", title, notiContent, time);
                    break;
                case "Personal":
                case "RealName":
                    NFNotification.Push("Ohayoo",methodName, content);
                    break;
                case "ShowAutoDialog":
                    NFNotification.Push("Firebase_cloud_messaging", methodName,new JSONObject(content));
                    break;
                case "GotoAutoPermission":
                    jsonObject = new JSONObject(content);
                    boolean open = jsonObject.getBoolean("open");
                    boolean newTask = jsonObject.getBoolean("newTask");
                    NFNotification.Push("Firebase_cloud_messaging", methodName,open,newTask);
                    break;
                case "LogExceptionStr":
                case "LogNormal":
                case "LogPerfStart":
                case "LogPerfStop":
                    // Handled by FBCrashlytics.onDataLogEvent with content as the string; for
                    // LogPerfStart and LogPerfStop, content is the trace id.
                    NFNotification.Push("Firebase_Data_Log", methodName,content);
                    break;
            }
            // Runs after every handled case and for unknown names, so CopyTextToClipboard is acted
            // on only here.
            if(UnityBridge.getDelegate() != null)
                UnityBridge.getDelegate().customMethod(methodName, content);
        } catch (JSONException e) {
        }
    }
}
