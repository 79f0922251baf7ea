/*
 * Sends all logging to android.util.Log through four core methods, d, i, w and e; every other name
 * is an alias that passes its tag, or TAG when it takes none, to one of them.
 */
package sdk.core.util;

import android.util.Log;

/**
 * Logging for every module. Debug and info lines are written only while debug is on; warnings and
 * errors always.
 */
public class AdLogger
{
    public static final String TAG = "nf_common_lib";
    /**
     * A mutable static read by d, i, isDebug and isEnabled, so turning it on at run time takes
     * effect on the next call.
     */
    public static boolean debug = false;

    public static boolean isDebug()
    {
        return debug;
    }

    public static boolean isEnabled()
    {
        return debug;
    }

    public static void d(String tag, String msg)
    {
        // Concatenating with the empty string turns a null msg into the text null before it
        // reaches Log.
        if (debug) Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg)
    {
        if (debug) Log.i(tag, "" + msg);
    }

    public static void w(String tag, String msg)
    {
        Log.w(tag, "" + msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, "" + msg);
    }

    public static void e(String msg) { e(TAG, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    /**
     * log and logDebug are debug level, so they print nothing while debug is off.
     */
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void log(String msg) { d(TAG, msg); }
    public static void logDebug(String tag, String msg) { d(tag, msg); }
    public static void info(String tag, String msg) { i(tag, msg); }
    public static void info(String msg) { i(TAG, msg); }
    public static void logInfo(String msg) { i(TAG, msg); }
    public static void warn(String tag, String msg) { w(tag, msg); }
    public static void logWarn(String msg) { w(TAG, msg); }
    public static void logWarning(String msg) { w(TAG, msg); }
    public static void logWarning(String tag, String msg) { w(tag, msg); }
    public static void error(String tag, String msg) { e(tag, msg); }
    public static void logError(String tag, String msg) { e(tag, msg); }
    public static void logError(String msg) { e(TAG, msg); }
}
