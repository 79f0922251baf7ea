/*
 * Records exceptions and log lines through Firebase Crashlytics, and forwards performance trace
 * start and stop requests to an adapter that is loaded by class name. getInstance lazily creates
 * one shared instance, and init calls initialize on it. initialize keeps the first activity,
 * enables Crashlytics collection, subscribes to the "Firebase_Data_Log" channel, and looks up the
 * adapter's start and stop methods by reflection. Messages on that channel reach onDataLogEvent,
 * which dispatches by type to recordException, log, startPerformance or stopPerformance. log and
 * recordException use the crashlytics field, so they depend on initialize having reached the line
 * that sets it.
 */
package com.nf.firebase;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import app.managers.Managers;
import sdk.core.util.AdLogger;
import sdk.core.util.AdapterLoader;
import sdk.core.util.ResUtil;
import sdk.ext.startup.InitHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FBCrashlytics
{
    /**
     * Set at the top of initialize's try block, before any Firebase work. A second call therefore
     * returns early even if the first call threw partway through.
     */
    public boolean initialized = false;
    public FirebaseCrashlytics crashlytics;
    /**
     * Only the first non-null activity passed to initialize is kept; later calls do not replace
     * it.
     */
    public Activity activity;
    /**
     * Reflective handles to the adapter's startPerformance and stopPerformance(String). They stay
     * null when no adapter loads or the lookup fails, and the public wrappers then do nothing.
     */
    public Method startPerformanceMethod;
    public Method stopPerformanceMethod;

    public static void init(Activity activity,boolean test)
    {
        getInstance().initialize(activity,test);
    }

    public static FBCrashlytics instance;
    public static FBCrashlytics getInstance()
    {
        if (instance == null)
        {
            instance = new FBCrashlytics();
        }
        return instance;
    }

    public final void initialize(Activity activity,boolean test)
    {
        // The stored activity is used for InitHelper and adapter loading, but the meta flag check
        // below reads from the activity argument of this call.
        if (this.activity == null)
        {
            this.activity = activity;
        }
        try
        {
            if (this.initialized) return;
            this.initialized = true;
            // When ResUtil reports the "firebase_performance_collection_enabled" meta flag as
            // false, InitHelper runs with the stored activity before the Crashlytics instance is
            // fetched.
            if (!ResUtil.getMetaBoolean(activity, "firebase_performance_collection_enabled"))
            {
                AdLogger.warn("nf_firebase_lib", "firebase auto init false set init");
                InitHelper.initialize(this.activity);
            }
            // This must come before log on the next lines, because log calls straight into this
            // field.
            this.crashlytics = FirebaseCrashlytics.getInstance();
            this.crashlytics.setCrashlyticsCollectionEnabled(true);

            // The subscription comes before testCrash, so the LogException that testCrash pushes
            // can be routed back to onDataLogEvent and recorded.
            NFNotification.Subscribe("Firebase_Data_Log", this, "onDataLogEvent");
            log("Activity created");
            this.loadPerformanceMethods();
            if (test) {
                this.testCrash();
            }
        }
        catch (final Exception e)
        {
            // Failures are reported as a LogException on the same channel this class subscribes
            // to, rather than being rethrown to the caller.
            NFNotification.Push("Firebase_Data_Log", "LogException", e);
        }
    }

    //动态加载方法
    public void loadPerformanceMethods()
    {
        // AdapterLoader returns null when the class cannot be loaded; both Method fields then stay
        // null and performance calls become no-ops.
        BaseAdapter adapter = AdapterLoader.load("com.nf.fb.perf.FBPerformance","getInstance",this.activity);
        if(adapter != null)
        {
            // Registered under the key that startPerformance and stopPerformance read back on
            // every call, so they invoke whichever adapter is cached under it at that time.
            Managers.getCacheManager().addAdapter("nf_firebase_performance_lib",adapter);
            try {
                // getDeclaredMethod searches only the adapter's own class, not its superclasses.
                // If startPerformance is found but stopPerformance is missing, the start handle
                // stays set while the stop handle stays null.
                this.startPerformanceMethod = adapter.getClass().getDeclaredMethod("startPerformance",String.class);
                this.stopPerformanceMethod = adapter.getClass().getDeclaredMethod("stopPerformance",String.class);
                // Both are private in the adapter.
                this.startPerformanceMethod.setAccessible(true);
                this.stopPerformanceMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Invoked by name through the notification subscription. LogException expects a Throwable
     * object, the others a string; unknown types are ignored.
     */
    private void onDataLogEvent(NFEvent data)
    {
        if (data != null)
        {
            String eventType = data.mType;
            // A null mType makes this string switch throw NullPointerException. A type that
            // matches no case has no effect.
            switch (eventType)
            {
                case "LogException":
                    // The payload object must be a Throwable, otherwise the cast throws
                    // ClassCastException.
                    this.recordException((Throwable)data.getObject());;
                    break;
                case "LogNormal":
                    this.log(data.getString());;
                    break;
                case "LogExceptionStr":
                    // The text is wrapped in a new Exception, so the recorded stack trace points
                    // into this method rather than at the sender.
                    this.recordException(new Exception(data.getString()));
                    break;
                case "LogPerfStart":
                    this.startPerformance(data.getString());
                    break;
                case "LogPerfStop":
                    this.stopPerformance(data.getString());
                    break;
            }
        }
    }

    public final void recordException(Throwable ex) {
        this.crashlytics.recordException(ex);
    }

    public final void startPerformance(String perfId)
    {
        if(this.startPerformanceMethod != null)
        {
            try {
                BaseAdapter adapter = Managers.getCacheManager().getAdapter("nf_firebase_performance_lib");
                // Exceptions thrown inside the adapter's method arrive wrapped in
                // InvocationTargetException and are only printed.
                this.startPerformanceMethod.invoke(adapter,perfId);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public final void stopPerformance(String perfId)
    {
        if(this.stopPerformanceMethod != null)
        {
            try {
                BaseAdapter adapter = Managers.getCacheManager().getAdapter("nf_firebase_performance_lib");
                this.stopPerformanceMethod.invoke(adapter,perfId);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public final void log(String logMessage)
    {
        this.crashlytics.log(logMessage);
    }

    public final void testCrash()
    {
        // The NullPointerException is thrown and caught here, so nothing crashes. It travels
        // through the channel and is recorded as a non-fatal exception through onDataLogEvent.
        this.log("testCrash.");
        try
        {
            throw new NullPointerException();
        }
        catch (NullPointerException ex)
        {
            this.log("NPE caught!");
            NFNotification.Push("Firebase_Data_Log", "LogException", ex);
        }
    }
}
