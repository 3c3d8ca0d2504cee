/*
 * Robolectric tests, run in landscape, that drive SylarixRenderer's GL callbacks from plain
 * threads and check the engine calls that Game.lines records. Game.start() launches the game to
 * reach its renderer. EngineLines is cleared afterwards, so only calls made by the tests
 * themselves are counted.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sylarix.Game;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RendererTest {
    private SylarixRenderer renderer;

    @Before
    public void startGame() {
        renderer = Game.start().get().getGLView().getRenderer();
        EngineLines.clear();
    }

    @Test
    public void landscapeFramesResizeCreateOnceAndRenderEachFrame() throws Exception {
        // The callbacks run off the main thread, as they would on a GL thread.
        Thread gl = new Thread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1920, 1080);
            renderer.onDrawFrame(null);
        });
        gl.start();
        gl.join();
        // The first frame holds the UI thread back until the next frame releases it.
        AtomicBoolean secondFrame = new AtomicBoolean(false);
        AtomicBoolean uiRanAfterSecondFrame = new AtomicBoolean(false);
        Thread next = new Thread(() -> {
            // The 300 ms delay gives the UI thread time to run the posted runnable if the first
            // frame had not held it back; in that case the runnable would record false.
            sleep(300);
            secondFrame.set(true);
            renderer.onDrawFrame(null);
        });
        next.start();
        new Handler(Looper.getMainLooper()).post(() -> uiRanAfterSecondFrame.set(secondFrame.get()));
        // idle() runs the main looper until the runnable has run.
        Game.idle();
        assertTrue(uiRanAfterSecondFrame.get());
        next.join();
        // Across two frames, resize comes first, create happens once, and render happens on every
        // frame.
        assertEquals(Arrays.asList("nativeResize(1920,1080)", "nativeOnCreate()", "nativeRender()", "nativeRender()"),
                Game.lines("nativeResize", "nativeOnCreate", "nativeRender"));
    }

    @Test
    public void portraitSizesAreNotForwarded() {
        // The switch to portrait comes after startGame, so only the size change sees it.
        RuntimeEnvironment.setQualifiers("port");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        assertEquals(Collections.emptyList(), Game.lines("nativeResize"));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt turns into a test failure.
            throw new AssertionError(e);
        }
    }
}
