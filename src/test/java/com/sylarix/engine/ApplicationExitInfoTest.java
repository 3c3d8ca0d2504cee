/*
 * Checks how ApplicationExitInfo.getExitInfo picks a past exit from the shadowed ActivityManager.
 * The exits are recorded with millisecond timestamps, while the query argument and result time are
 * in seconds. Only exits of the main process count, and only those strictly later than the
 * argument. The result also carries the exit's process state summary, and fileState holds the
 * bytes written to ProcessStateFile before NextRun.start.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class ApplicationExitInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void recordExit(String process, int pid, long timeMs, int reason, byte[] summary) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setProcessName(process).setPid(pid)
                .setTimestamp(timeMs).setReason(reason).setImportance(100).setProcessStateSummary(summary).build());
    }

    @Test
    public void withoutExitsTheResultIsNoExit() {
        // With no recorded exits, even a time of 0 gives REASON_NONE and a null summary.
        ApplicationExitInfo.Result none = ApplicationExitInfo.getExitInfo(0);
        assertEquals(ApplicationExitInfo.REASON_NONE, none.reason);
        assertNull(none.stateSummary);
    }

    @Test
    public void theLatestExitOfThisAppAfterTheTimeComesWithItsStateSummary() throws Exception {
        byte[] summary = ProcessStateSummary.encode(ProcessStateSummary.STATE_VISIBLE, 77, 1_999_000);
        ProcessStateFile.write(summary);
        NextRun.start(app);
        // This exit is at 1_000_000 ms, which is 1000 s, before the 1500 s threshold, so it is
        // skipped.
        recordExit("com.sylarix.homescapes", 70, 1_000_000, android.app.ApplicationExitInfo.REASON_CRASH, null);
        recordExit("com.sylarix.homescapes", 77, 2_000_000, android.app.ApplicationExitInfo.REASON_LOW_MEMORY, summary);
        // This exit is the latest, but it comes from a different process name, so it is not
        // chosen.
        recordExit("com.sylarix.homescapes:saver", 78, 3_000_000, android.app.ApplicationExitInfo.REASON_SIGNALED, null);

        ApplicationExitInfo.Result exit = ApplicationExitInfo.getExitInfo(1500);
        assertEquals(android.app.ApplicationExitInfo.REASON_LOW_MEMORY, exit.reason);
        // 2_000_000 ms is reported as 2000 s.
        assertEquals(2000, exit.time);
        assertEquals(77, exit.pid);
        assertArrayEquals(summary, exit.stateSummary);
        assertArrayEquals(summary, exit.fileState);

        // An exit at exactly 2000 s is not after 2000, so nothing qualifies.
        assertEquals(ApplicationExitInfo.REASON_NONE, ApplicationExitInfo.getExitInfo(2000).reason);
    }
}
