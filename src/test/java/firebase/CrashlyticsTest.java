/*
 * Drives Crashlytics and Firebase Performance through JniService the way Unity calls them, then
 * checks what lands on disk and in FBPerformance's trace map. Each test first clears the static
 * singletons, so the activity setup rebuilds Firebase from scratch. The test polls the Crashlytics
 * files while idling the main looper until all three messages appear. It then starts and stops a
 * trace by name.
 */
package firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.perf.metrics.Trace;
import com.nf.fb.perf.FBPerformance;
import com.nf.firebase.FBCrashlytics;
import com.nf.firebase.FirebaseManager;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import f.g.c.AppActivity;

/**
 * Crash reports and perf traces from Unity's calls to Crashlytics and Firebase Performance. A
 * sandbox of its own (the config below): Firebase keeps its apps in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.nf.fb.perf")
public class CrashlyticsTest
{
    @Before
    public void start()
    {
        // Nulling these statics makes the next activity setup create fresh instances instead of
        // reusing ones from an earlier test.
        NFNotification.mInstance = null;
        FirebaseManager.instance = null;
        FBCrashlytics.instance = null;
        FBPerformance.instance = null;
        // The trace map is static, so without clearing it traces would carry over between tests.
        FBPerformance.traces.clear();
        // Running create, start and resume lets the app initialise Firebase before any log call.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void logsReachCrashlyticsAndTraces() throws Exception
    {
        // One path takes a throwable; the next two go through customMethod with a method name as a
        // string.
        JniService.logException(new AssertionError("report-one"));
        JniService.customMethod("LogExceptionStr", "report-two");
        JniService.customMethod("LogNormal", "note-three");
        // Crashlytics writes non-fatal events and its log into the open session's files.
        String files;
        // Each pass re-reads every file and waits 50 ms until all three markers are present; the
        // 30-second deadline is checked inside the loop.
        for (long end = System.currentTimeMillis() + 30000; !(files = crashlyticsFiles()).contains("report-one")
                || !files.contains("report-two") || !files.contains("note-three"); Thread.sleep(50))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs work queued on the main thread, which Firebase may need before it
            // writes.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A metric sticks only to a trace that has started and not stopped.
        JniService.customMethod("LogPerfStart", "level_1");
        Trace trace = FBPerformance.traces.get("level_1");
        assertEquals("startup_trace", trace.getName());
        trace.putMetric("moves", 3);
        JniService.customMethod("LogPerfStop", "level_1");
        // After the stop this put has no effect, so the metric stays at 3.
        trace.putMetric("moves", 9);
        assertEquals(3, trace.getLongMetric("moves"));
        assertFalse(FBPerformance.traces.containsKey("level_1"));
    }

    private static String crashlyticsFiles() throws Exception
    {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".crashlytics.v3");
        StringBuilder text = new StringBuilder();
        // Before the first write the directory does not exist, so the empty result keeps the
        // polling loop waiting.
        if (!dir.exists()) return "";
        try (Stream<Path> files = Files.walk(dir.toPath()))
        {
            // The cast turns the walk's stream into an Iterable for the for-each;
            // try-with-resources closes the directory walk.
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
            {
                // ISO-8859-1 maps each byte to one character, so binary files decode without error
                // and ASCII markers survive for contains.
                text.append(new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1));
            }
        }
        return text.toString();
    }
}
