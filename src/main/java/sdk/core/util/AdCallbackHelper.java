package sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.app.BaseApplication;

/**
 * A small float store that outlives the process, such as the revenue not yet reported.
 */
public class AdCallbackHelper
{
    private static SharedPreferences prefs()
    {
        return BaseApplication.getContext().getSharedPreferences("nf_float_store", Context.MODE_PRIVATE);
    }

    public static float getFloat(String key)
    {
        return prefs().getFloat(key, 0f);
    }

    public static void putFloat(String key, float value)
    {
        prefs().edit().putFloat(key, value).apply();
    }
}
