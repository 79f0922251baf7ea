/*
 * Bridges Java code to Unity: it keeps one delegate and one Activity in static fields and forwards
 * messages through UnityPlayer. setDelegate is an instance method that overwrites both statics, so
 * the last call wins, and getDelegate returns null until some instance has called it.
 */
package unity.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import sdk.core.util.AnalyticsEvent;

public class UnityBridge
{
    @SuppressLint("StaticFieldLeak")
    public static UnityBridge m_delegate;
    @SuppressLint("StaticFieldLeak")
    public static Activity mActivity;

    public static UnityBridge getDelegate() {
        return m_delegate;
    }

    public void setDelegate(UnityBridge delegate, Activity activity) {
        m_delegate = delegate;
        mActivity = activity;
    }

    /**
     * Unity delivers jsonString to the method named actionName on the GameObject named objName.
     */
    public void UnitySendMessage(String objName, String actionName, String jsonString) {
        UnityPlayer.UnitySendMessage(objName, actionName, jsonString);
    }

    public void onEventCount(String eventName, AnalyticsEvent analyticsEvent) {
        throw new NullPointerException();
    }

    public void customMethod(String methodName, String content) {
        throw new NullPointerException();
    }

    public void customMethod(String methodName, String content, String callback) {
    }

    public String customMethodByString(String methodName, String content) {
        return "";
    }

    public String customMethodByString(String methodName, String content, String callback) {
        return "";
    }

    public void toPay(int payId, int payType) {
        throw new NullPointerException();
    }

    public String getLeaderBoardId(int type) {
        return "";
    }
}
