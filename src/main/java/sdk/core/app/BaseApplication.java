/*
 * Stores the Application itself in a static field during onCreate; getContext() returns null
 * before that, and the stored context lasts as long as the process.
 */
package sdk.core.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.nf.util.AppInfoUtil;

/**
 * Gives the static helpers their context.
 */
public class BaseApplication extends Application
{
    @SuppressLint("StaticFieldLeak")
    public static Context mContext;

    public static Context getContext()
    {
        return mContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = this;
        AppInfoUtil.init(this);
    }
}
