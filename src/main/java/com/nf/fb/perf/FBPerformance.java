/*
 * Wraps Firebase Performance traces in a singleton adapter. startPerformance starts a trace and
 * files it in a static map under a caller-chosen key, and stopPerformance stops it and removes it.
 * Every trace uses the shared traceName, so only the key tells traces apart.
 */
package com.nf.fb.perf;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.nf.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class FBPerformance extends BaseAdapter{
    public static FBPerformance instance;
    public static FBPerformance getInstance() {
        if (instance == null) instance = new FBPerformance();
        return instance;
    }


    public static Map<String, Trace> traces = new HashMap<String, Trace>() {};

    public String traceName = "startup_trace";

    @Override
    public void init(Activity activity) {
    }

    private void startPerformance(String key) {

        Trace myTrace = FirebasePerformance.getInstance().newTrace(traceName);
        Log.d("FBCrashlytics", "Starting trace");
        myTrace.start();
        traces.put(key, myTrace);
    }

    private void stopPerformance(String key) {
        // An unknown key is ignored, so stopping twice does nothing the second time.
        if (traces.containsKey(key)) {
            Trace trace = traces.get(key);
            trace.stop();
            traces.remove(key);
        }
    }
}
