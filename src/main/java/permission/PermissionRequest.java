/*
 * Requests Android runtime permissions for an Activity or Fragment and reports the outcome in two
 * ways. It reflectively calls the target's method annotated with PermissionGranted or
 * PermissionDenied for the request code, and it calls a PermissionCallback stored for that code in
 * pendingCallbacks. doRequestPermissions asks only for permissions not yet held, and reports
 * granted at once when nothing is missing or the device predates Marshmallow. The system's answer
 * must be passed to onRequestPermissionsResult, which reduces it to a single granted or denied
 * outcome.
 */
package permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nf.notification.NFNotification;

import callback.PermissionCallback;
import permission.utils.PermissionUtils;
import sdk.core.util.AdLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ desc   : 权限申请类
 */
public class PermissionRequest {

    public Object target;

    public String[] permissions;

    public int requestCode;

    /**
     * Fluent entry point: set the code and permissions, then call request(). If they are never
     * set, requestCode stays 0 and permissions stays null.
     */
    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest(Object target) {
        this.target = target;
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Logs a warning when the permission is missing; it only checks and never requests anything.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            AdLogger.logWarning("PermissionUtils checkSelfPermission miss " + permission + " permission.");
            return false;
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void request() {
        // No callback is registered, so the outcome reaches only the target's annotated methods.
        requestPermissions(target, requestCode, permissions);
    }

    /************************************************************
    *
    * 反射相关
    * 
    */

    /**
     * 触发拒绝事件
     *
     * @param target Activity/Fragment
     */
    public static void notifyDenied(Object target, int requestCode) {
        Method method;
        method = PermissionUtils.findAnnotatedMethod(target.getClass(), PermissionDenied.class, requestCode);

        // A target with no matching annotated method is tolerated, because invokeMethod ignores
        // null.
        invokeMethod(target, method, requestCode);

        if (pendingCallbacks.containsKey(requestCode)) {
            PermissionCallback callback = pendingCallbacks.get(requestCode);
            // Callbacks receive 2 for denied and 1 for granted. Each callback is removed after one
            // result, so a later request with the same code must register again.
            callback.onResult(2);
            pendingCallbacks.remove(requestCode);
        }

        // Code 99004 also pushes an NFLocation Permission notification carrying the code and the
        // same 2 or 1 result.
        if(requestCode == 99004){
            NFNotification.Push("NFLocation", "Permission", requestCode, 2);
        }
    }

    /**
     * 触发授予事件
     *
     * @param target Activity/Fragment
     */
    public static void notifyGranted(Object target, int requestCode) {
        Method method;
        method = PermissionUtils.findAnnotatedMethod(target.getClass(), PermissionGranted.class, requestCode);

        invokeMethod(target, method, requestCode);

        if (pendingCallbacks.containsKey(requestCode)) {
            PermissionCallback callback = pendingCallbacks.get(requestCode);
            callback.onResult(1);
            pendingCallbacks.remove(requestCode);
        }

        if(requestCode == 99004){
            NFNotification.Push("NFLocation", "Permission", requestCode, 1);
        }
    }

    /**
     * Calls the annotated method with the request code as its one argument. Access and invocation
     * errors, including exceptions thrown by the method itself, are printed and swallowed.
     */
    public static void invokeMethod(Object target, Method method, int requestCode) {
        if (method != null) {
            try {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(target, requestCode);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按请求码保存的待回调对象
     */
    public static final Map<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();



    public static void onRequestPermissionsResult(
            Activity activity,
            int requestCode,
            String[] permissions,
            int[] grantResults){
        dispatchResult(activity, requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Object object, int requestCode, String[] permissions) {
        doRequestPermissions(object, requestCode, permissions, null);
    }

    /**
     * 执行申请
     *  @param object Activity/Fragment
     * @param requestCode 请求码
     * @param permissions 权限
     * @param callback 回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void doRequestPermissions(Object object, int requestCode, String[] permissions,
                                      PermissionCallback callback) {
        // 1、对临时的callback进行整理
        if (callback != null) {
            // If a callback is already pending for this code, the new one is dropped and the
            // earlier one receives the result.
            if (!pendingCallbacks.containsKey(requestCode)) {
                pendingCallbacks.put(requestCode, callback);
            }
        }

        if(!PermissionUtils.isOverMarshmallow()){
            // Before Marshmallow, permissions are granted at install time, so the request is
            // reported as granted without asking.
            notifyGranted(object, requestCode);
            return;
        }

        // 2、获取未授权的权限
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(PermissionUtils.getActivity(object), permissions);

        // 全部授权了
        if (deniedPermissions.size() <= 0) {
            // When every permission is already held, the system is never asked and the result is
            // delivered synchronously inside this call.
            notifyGranted(object, requestCode);
            return;
        }

        // 3、申请权限
        // Activity.requestPermissions Fragment.requestPermissions
        if (object instanceof Activity) {
            ((Activity) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        } else {
            throw new IllegalArgumentException(object.getClass().getName() + " is not supported");
        }
    }

    /**
     * 处理申请结果
     */
    public static void dispatchResult(final Object target, int requestCode, String[] permissions, int[] grantResults) {
        // 获取那些权限没有授权
        List<String> deniedPermissions = new ArrayList<>();
        // The arrays are read in parallel by index. One denied permission denies the whole
        // request, and an empty grantResults array (an interrupted request) is a denial.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        // 存在未授权的权限
        if (deniedPermissions.size() > 0 || grantResults.length == 0) {
            // For example, permissions {A, B} with results {GRANTED, DENIED} give the denied list
            // [B], so the whole request is reported denied.
            notifyDenied(target, requestCode);
        } else {
            notifyGranted(target, requestCode);
        }
    }
}
