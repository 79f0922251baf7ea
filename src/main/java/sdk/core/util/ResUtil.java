/*
 * Reads the running app's resources through the context BaseApplication holds. Name lookups go
 * through getIdentifier and map an unknown name to null, false or 0; id lookups pass the id
 * straight to Resources, which throws Resources.NotFoundException for an unknown one.
 */
package sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.nf.util.AppInfoUtil;

import sdk.core.app.BaseApplication;

/**
 * Reads the app's resources, by id or by name; a missing name gives null, false or 0.
 */
public class ResUtil
{
    public static String channel = "";

    /**
     * Before BaseApplication.onCreate has run, getContext() is null and both this and id() throw
     * NullPointerException.
     */
    private static Resources res()
    {
        return BaseApplication.getContext().getResources();
    }

    private static int id(String name, String type)
    {
        Context context = BaseApplication.getContext();
        // getIdentifier returns 0 when this package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name)
    {
        int id = id(name, "string");
        return id == 0 ? null : res().getString(id);
    }

    public static boolean getBoolean(String name)
    {
        int id = id(name, "bool");
        return id != 0 && res().getBoolean(id);
    }

    public static int getInt(String name)
    {
        int id = id(name, "integer");
        return id == 0 ? 0 : res().getInteger(id);
    }

    public static long getLong(String name)
    {
        // Integer resources are 32-bit, so this is getInt widened and never exceeds
        // Integer.MAX_VALUE.
        return getInt(name);
    }

    public static boolean getBool(int resId)
    {
        return res().getBoolean(resId);
    }

    public static String getResString(int resId)
    {
        return res().getString(resId);
    }

    public static int[] getIntArray(int resId)
    {
        return res().getIntArray(resId);
    }

    public static boolean isPortrait()
    {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return res().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A missing meta-data key reads as false.
     */
    public static boolean getMetaBoolean(Context context, String key)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a key holding a non-boolean value
            // also reads false.
            return info.metaData != null && info.metaData.getBoolean(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static String getChannelName()
    {
        String name = getString("channel");
        return name == null ? "" : name;
    }

    public static String getAppVersion()
    {
        return AppInfoUtil.getVersionName(BaseApplication.getContext());
    }
}
