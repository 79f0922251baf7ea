package com.nf.bugly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.util.Log;

import com.nf.notification.NFNotification;
import com.nf.service.JniService;
import com.tencent.bugly.CrashModule;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import f.g.c.AppActivity;

/**
 * Caught exceptions and error lines reach Bugly once Unity lets it start. A sandbox of its own
 * (the config below): Bugly starts once per process and keeps that in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nf.bugly")
public class BuglyManagerTest
{
    @Before
    public void start()
    {
        NFNotification.mInstance = null;
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void reportsWaitForInitData() throws Exception
    {
        // Before Unity's initSdk Bugly is not started and refuses the report.
        NFNotification.Push("postCatchedException", "customize", "early-report");
        assertTrue(ShadowLog.getLogsForTag("CrashReport").stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("not been initialed")));

        JniService.initSdk(0);
        waitFor(() -> CrashModule.getInstance().hasInitialized());
        assertEquals("0a1b2c3d4e", CrashReport.getAppID());
        assertEquals("GooglePlay", CrashReport.getAppChannel());
        NFNotification.Push("Bugly_Log_Error", "customize", "log-one");
        NFNotification.Push("Bugly_Log_Error", "", new Exception("log-two"));
        NFNotification.Push("postCatchedException", "customize", "report-one");
        NFNotification.Push("postCatchedException", "", new IllegalStateException("report-two"));
        // Bugly keeps each report, with the log lines before it, in its database.
        waitFor(() -> {
            String reports = reports();
            return reports.contains("report-one") && reports.contains("report-two") && reports.contains("E NF: log-one")
                    && reports.contains("E NF: log-two");
        });
        assertFalse(reports().contains("early-report"));
    }

    /** The kept reports as text, their zipped log files unpacked. */
    private static String reports() throws Exception
    {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("bugly_db_");
        StringBuilder text = new StringBuilder();
        if (!file.exists()) return "";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select _dt from t_cr", null))
        {
            while (c.moveToNext())
            {
                byte[] data = c.getBlob(0);
                String raw = new String(data, StandardCharsets.ISO_8859_1);
                text.append(raw);
                int zip = raw.indexOf("PK\u0003\u0004");
                if (zip < 0) continue;
                ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data, zip, data.length - zip));
                while (in.getNextEntry() != null) text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        catch (SQLiteException notMadeYet)
        {
            return "";
        }
        finally
        {
            db.close();
        }
        return text.toString();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception
    {
        for (long end = System.currentTimeMillis() + 30000; !done.call(); Thread.sleep(50))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
