package sdk.core.util;

import android.app.Activity;

import com.nf.adapter.BaseAdapter;

/**
 * Loads an optional module by class name through its static factory; null when it is absent.
 */
public class AdapterLoader
{
    public static BaseAdapter load(String className, String factory, Activity activity)
    {
        try
        {
            BaseAdapter adapter = (BaseAdapter) Class.forName(className).getMethod(factory).invoke(null);
            if (adapter != null)
            {
                adapter.mActivity = activity;
                adapter.init(activity);
            }
            return adapter;
        }
        catch (Exception e)
        {
            AdLogger.logWarning("AdapterLoader " + className + " " + e);
            return null;
        }
    }
}
