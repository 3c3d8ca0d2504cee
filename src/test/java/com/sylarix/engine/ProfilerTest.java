/*
 * Checks that the start-up timing hooks reach the engine as value changes in a fixed order. The
 * engine's own onCreate must fall between two of these hooks.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sylarix.Game;
import com.sylarix.lib.Sylarix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfilerTest {

    @Test
    public void startUpHooksRunInOrderAndEarlyValuesReachTheEngineOnceLoaded() {
        // Nothing is loaded yet, so the first hooks fire before the engine could take their values
        // directly.
        assertFalse(NativeThread.getInstance().isLibrariesLoaded());
        Game.start();
        Sylarix.nativeOnCreate();

        List<String> types = new ArrayList<>();
        for (String line : Game.lines("nativeOnValueChanged", "nativeOnCreate")) {
            // Reduces each value line to its first argument, so nativeOnValueChanged(4,37) becomes
            // 4, and turns the onCreate line into create.
            types.add(line.startsWith("nativeOnCreate") ? "create" : line.replaceAll("nativeOnValueChanged\\((\\d+),(-?\\d+)\\)", "$1"));
            // The second argument of every reported value must be non-negative.
            assertTrue(line, !line.contains(",-"));
        }
        // application created, activity created, libraries loading (held until the load ends),
        // load duration, activity onCreate duration, then the engine's onCreate between its hooks
        assertEquals(Arrays.asList("0", "1", "3", "4", "2", "5", "create", "6"), types);
    }
}
