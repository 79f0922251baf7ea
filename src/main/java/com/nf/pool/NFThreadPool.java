/*
 * Runs tasks on one lazily created fixed-size executor, wrapping each in a recycled NFRunnable.
 */
package com.nf.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NFThreadPool {
    /**
     * Takes effect only if set before the first Submit.
     */
    public static int mCount = 8;
    private static volatile ExecutorService mExecutor = null;


    public static void onDestroy() {
    }
    /**
     * Synchronized with a null check, so only one executor is created; later calls ignore
     * maxThread.
     */
    public static synchronized void CreatePool(int maxThread) {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(maxThread);
        }
    }

    public static void Submit(String name, Runnable run) {
        if (mExecutor == null) {
            CreatePool(mCount);
        }
        NFRunnable runTask = NFRunnable.Create(name, run);
        mExecutor.submit(runTask);
    }
}
