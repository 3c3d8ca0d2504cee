/*
 * Checks ProcessStateSummary in two ways. The first test derives the state from a real activity
 * lifecycle, as both the engine and the state file see it. The second covers the byte encoding,
 * the text and class given for a record, and the lookup of the previous run's record by pid.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sylarix.Game;
import com.sylarix.homescapes.GoogleGameActivity;
import com.sylarix.lib.Sylarix;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProcessStateSummaryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new start: the file is mapped in this test's files directory. */
    @Before
    public void startUp() throws Exception {
        NextRun.start(app);
    }

    @Test
    public void theActivityLifecycleDrivesTheSummaryTheFileAndTheEngine() throws Exception {
        EngineLines.clear();
        // setup() runs create, start and resume; the focus change and the engine's first frame
        // below complete the foreground state before pause and stop take it down again.
        ActivityController<GoogleGameActivity> game = Robolectric.buildActivity(GoogleGameActivity.class).setup();
        game.windowFocusChanged(true);
        // The engine's first frame marks the app launched.
        Sylarix.nativeOnCreate();
        game.pause().stop();
        // Each engine call carries the state name and a number that differs at every step; the
        // last, stopped, is also what getStateName and the written file report.
        assertEquals(Arrays.asList("nativeOnActivityStateChanged(paused,2)", "nativeOnActivityStateChanged(unfocused,3)",
                "nativeOnActivityStateChanged(starting,11)", "nativeOnActivityStateChanged(active,15)",
                "nativeOnActivityStateChanged(paused,14)", "nativeOnActivityStateChanged(stopped,12)"),
                Game.lines("nativeOnActivityStateChanged"));
        assertEquals("stopped", ProcessStateSummary.getStateName());
        assertEquals("stopped", ProcessStateSummary.decode(NextRun.fileRecord(app)).stateName());
    }

    @Test
    public void summariesEncodeDecodeDescribeClassifyAndComeBackFromTheFile() throws Exception {
        int foreground = ProcessStateSummary.STATE_ACTIVE | ProcessStateSummary.STATE_FOCUSED | ProcessStateSummary.STATE_APP_LAUNCHED;
        byte[] active = ProcessStateSummary.encode(foreground, 42, 1000);
        ProcessStateSummary.Decoded decoded = ProcessStateSummary.decode(active);
        // decode gives version 2 and returns exactly the state, pid and time that were encoded.
        assertEquals(Arrays.asList(2, foreground, 42, 1000L), Arrays.asList(decoded.version, decoded.state, decoded.pid, decoded.stateTimeMs));
        // The three flags together are described as active with the combined value 13.
        assertEquals("v2 state=active(13) pid=42 stateTimeMs=1000", ProcessStateSummary.describe(active));
        // Bytes that do not decode are described by their count and lowercase hex, so {1, 0xff, 3}
        // becomes hex=01ff03.
        assertEquals("undecodable, 3 bytes, hex=01ff03", ProcessStateSummary.describe(new byte[] {1, (byte) 0xff, 3}));
        assertEquals("null", ProcessStateSummary.describe(null));

        assertEquals(ProcessStateSummary.CLASS_FOREGROUND, ProcessStateSummary.classify(active));
        // Launching alone still counts as foreground and visible alone as background, while
        // sixteen zero bytes give no known class.
        assertEquals(ProcessStateSummary.CLASS_FOREGROUND, ProcessStateSummary.classify(
                ProcessStateSummary.encode(ProcessStateSummary.STATE_LAUNCHING, 42, 1000)));
        assertEquals(ProcessStateSummary.CLASS_BACKGROUND, ProcessStateSummary.classify(
                ProcessStateSummary.encode(ProcessStateSummary.STATE_VISIBLE, 42, 1000)));
        assertEquals(ProcessStateSummary.CLASS_UNKNOWN, ProcessStateSummary.classify(new byte[16]));

        ProcessStateFile.write(active);
        NextRun.start(app);
        // After the restart the record comes back only for a matching pid; with pid 42 a second
        // argument of 0 or 1000 returns it, and 999 does not.
        assertArrayEquals(active, ProcessStateSummary.fromFile(42, 0));
        assertArrayEquals(active, ProcessStateSummary.fromFile(42, 1000));
        assertNull(ProcessStateSummary.fromFile(43, 0));
        assertNull(ProcessStateSummary.fromFile(42, 999));
    }
}
