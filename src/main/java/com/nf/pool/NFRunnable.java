/*
 * Recycles Runnable wrappers for NFThreadPool tasks. Create takes a wrapper from a static pool or
 * makes a new one, then sets its label and callback. run renames the worker thread, runs the
 * callback, clears the fields and returns itself to the pool. Every pool access synchronizes on
 * mPool.
 */
package com.nf.pool;

import com.nf.notification.NFNotification;
import com.nf.util.NFDebug;

import java.util.ArrayList;
import java.util.List;

public class NFRunnable implements Runnable {
    private static final List<NFRunnable> mPool = new ArrayList<>();
    private String mContent = "";
    private Runnable mCallBack = null;
    protected static boolean isTestClean = false;

    //----------[方法]---------

    protected static NFRunnable Create(String content, Runnable callBack) {
        List<NFRunnable> pool = mPool;
        NFRunnable item = null;
        synchronized (mPool) {
            if (pool != null && pool.size() > 0) {
                item = pool.get(0);
                pool.remove(item);
            }
        }

        if (item == null) {
            item = new NFRunnable();
        }

        item.mCallBack = callBack;
        item.mContent = content;

        // Once Clean has run, every later Create posts a caught-exception notification.
        if (isTestClean) {
            NFNotification.Push("postCatchedException", "customize", "NFRunnable is Clean");
        }

        return item;
    }

    protected static void Clean() {
        synchronized (mPool) {
            mPool.clear();
        }
        isTestClean = true;
    }

    //----------[事件]----------
    @Override
    public void run() {
        Thread thread = Thread.currentThread();
        // tag the thread name with its id once
        if (!thread.getName().contains("-nf-id=")) {
            // The suffix is added once, so reused pool threads do not accumulate suffixes.
            thread.setName(thread.getName() + "-nf-id=" + thread.getId());
        }
        NFDebug.LogD("NFRunnable run thread name is : " + thread.getName() + ",mContent=" + mContent);
        if (mCallBack != null)
            mCallBack.run();
        cleanData();
        List<NFRunnable> pool = mPool;
        synchronized (mPool) {
            // Wrappers are kept only while fewer than 10 are pooled; extras are dropped.
            if (pool != null && pool.size() < 10) {
                pool.add(this);
            }
        }
    }

    private void cleanData() {
        mCallBack = null;
        mContent = null;
    }
}
