/*
 * Connects the Bugly crash-reporting SDK to the app's notification bus. initApplication subscribes
 * this singleton to caught-exception and error-log notifications and stores the context and app
 * id. It then either sets up the SDK at once or waits for a "Bugly_initData" notification. Setup
 * runs on NFThreadPool: initSdk builds a UserStrategy with a crash callback and app metadata from
 * AppInfoUtil, allows uploads only from the main or an unidentifiable process, and then
 * initializes CrashReport. initApplication must run first, because initSdk reads mContext and
 * BuglyId.
 */
package com.nf.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.pool.NFThreadPool;
import com.nf.util.AppInfoUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyManager {
    /**
     * Lazily created singleton; the first getInstance call creates it.
     */
    private static BuglyManager instance;
    private Context mContext;

    private String BuglyId;

    public static BuglyManager getInstance() {
        if (instance == null) {
            instance = new BuglyManager();
        }

        return instance;
    }

    public void initApplication(Context context, String key) {
        // The two-argument form defaults to initializing the SDK immediately.
        this.initApplication(context, key, true);
    }

    public void initApplication(final Context context, String key, boolean initImmediately) {
        // These subscriptions are made in both branches, before any SDK setup happens.
        NFNotification.Subscribe("postCatchedException", this, "postCatchException");
        NFNotification.Subscribe("Bugly_Log_Error", this, "LogError");
        mContext = context;
        BuglyId = key;
        if (initImmediately) {
            // Passing null works because initData ignores its event; in the deferred path the
            // notification supplies the event instead.
            initData(null);
        } else {
            // SDK init is deferred until "Bugly_initData" is pushed
            NFNotification.Subscribe("Bugly_initData", this, "initData");
        }
    }

    private void initData(NFEvent e) {
        // SDK setup runs on the shared pool rather than the calling thread; the name is only the
        // task's debug label.
        NFThreadPool.Submit("BuglyManager init sdk", new Runnable() {
            @Override
            public void run() {
                initSdk();
            }
        });
    }


    private void initSdk() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext.getApplicationContext());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                // Type and message become one key/value pair only when both are non-empty and
                // within 50 and 200 characters; a 60-character type, for example, falls back to
                // the fixed placeholder pair.
                if (errorType.length() > 0 && errorType.length() <= 50
                        && errorMessage.length() > 0 && errorMessage.length() <= 200) {
                    map.put(errorType, errorMessage);
                } else {
                    map.put("userkey", "uservalue");
                }
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                try {
                    // The catch only satisfies the checked encoding exception; every crash gets
                    // this fixed byte payload.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        String processName = getProcessName(android.os.Process.myPid());
        // Uploads are on when the process name equals the package name or cannot be read (null); a
        // secondary process such as "pkg:remote" does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(AppInfoUtil.mPackageName));
        strategy.setAppChannel(AppInfoUtil.mChannelId);
        strategy.setAppVersion(AppInfoUtil.getVersionName(mContext));
        strategy.setAppPackageName(AppInfoUtil.mPackageName);
        // Delay in milliseconds: 20000 holds reports for 20 seconds.
        strategy.setAppReportDelay(20000L);

        /* SDK初始化接口 */
        CrashReport.initCrashReport(mContext.getApplicationContext(), BuglyId, false, strategy);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and returns null if the file cannot be opened or
     * read.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        String processName;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                // trim also strips the trailing NUL bytes of cmdline, since it removes every
                // character at or below a space.
                line = line.trim();
            }
            processName = line;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return processName;
    }

    public void postCatchException(NFEvent e) {
        if (e != null) {
            // "customize" events carry a message string that is wrapped in a new Throwable; other
            // types are expected to carry a Throwable object.
            if (e.mType.equals("customize")) {
                CrashReport.postCatchedException(new Throwable(e.getString()));
            } else {
                CrashReport.postCatchedException((Throwable) e.getObject());
            }
        }
    }

    public void LogError(NFEvent e) {
        if (e != null) {
            // An empty type expects an Exception object and logs its message; "customize" logs the
            // event string; any other type is ignored.
            if ("".equals(e.mType)) {
                BuglyLog.e("NF", ((Exception) e.getObject()).getMessage());
            } else if ("customize".equals(e.mType)) {
                BuglyLog.e("NF", e.getString());
            }
        }
    }
}
