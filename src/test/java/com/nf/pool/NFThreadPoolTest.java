/*
 * Checks that NFThreadPool.Submit runs a task on a pool thread whose name contains "-nf-id=". It
 * also checks that, after NFRunnable.Clean, a further submit reports "NFRunnable is Clean" on the
 * postCatchedException channel, where the test class itself subscribes as onReport.
 */
package com.nf.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NFThreadPoolTest
{
    final List<String> reports = new ArrayList<>();

    private void onReport(NFEvent e)
    {
        reports.add(e.mType + ":" + e.getString());
    }

    @Test
    public void submitRunsOnAPoolThreadAndReportsAfterClean() throws Exception
    {
        NFNotification.mInstance = null;
        NFNotification.Subscribe("postCatchedException", this, "onReport");
        // The array lets the lambda hand the thread name back, and the latch makes the read at the
        // next assertion wait until the task has written it.
        String[] thread = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        NFThreadPool.Submit("task", () -> {
            thread[0] = Thread.currentThread().getName();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread[0].contains("-nf-id="));
        assertTrue(reports.isEmpty());

        NFRunnable.Clean();
        try
        {
            NFThreadPool.Submit("after", () -> { });
            // The report is checked right after Submit returns, so it must be pushed on the
            // calling thread.
            assertEquals(List.of("customize:NFRunnable is Clean"), reports);
        }
        finally
        {
            // The flag is cleared in finally, so later tests in this process are not left in the
            // cleaned state.
            NFRunnable.isTestClean = false;
        }
    }
}
