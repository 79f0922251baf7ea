/*
 * Static helpers for runtime permissions: finding the callback method annotated for a request
 * code, checking whether the platform is API 23 or later, listing permissions not yet granted, and
 * getting an Activity from an activity or a fragment.
 */
package permission.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import permission.PermissionDenied;
import permission.PermissionGranted;

public class PermissionUtils
{
    /**
     * The method of clazz (not of its superclasses) carrying the annotation for requestCode, or null.
     */
    public static Method findAnnotatedMethod(Class<?> clazz, Class<? extends Annotation> annotationClass, int requestCode)
    {
        // getDeclaredMethods includes private methods, which need setAccessible(true) before
        // Method.invoke can call them.
        for (Method method : clazz.getDeclaredMethods())
        {
            Annotation annotation = method.getAnnotation(annotationClass);
            // The instanceof checks read requestCode only from these two annotation types; when
            // several methods match, the first in getDeclaredMethods order wins, and that order is
            // unspecified.
            if (annotation instanceof PermissionGranted && ((PermissionGranted) annotation).requestCode() == requestCode
                    || annotation instanceof PermissionDenied && ((PermissionDenied) annotation).requestCode() == requestCode)
            {
                return method;
            }
        }
        return null;
    }

    public static boolean isOverMarshmallow()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Without an activity no permission counts as granted.
     */
    public static List<String> getDeniedPermissions(Activity activity, String[] permissions)
    {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions)
        {
            // A null activity puts every permission in the list; an empty array gives an empty
            // list either way.
            if (activity == null || ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * The activity itself, a fragment's activity, or null for any other object.
     */
    public static Activity getActivity(Object object)
    {
        if (object instanceof Activity)
        {
            return (Activity) object;
        }
        if (object instanceof Fragment)
        {
            // A fragment not attached to an activity gives null.
            return ((Fragment) object).getActivity();
        }
        return null;
    }
}
