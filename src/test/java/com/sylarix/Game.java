package com.sylarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylarix.engine.Engine;
import com.sylarix.homescapes.GoogleGameActivity;

import enginestub.EngineLines;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helpers: the running game, its GL thread and what reached the engine stand-in. */
public final class Game {
    private Game() {
    }

    public static ActivityController<GoogleGameActivity> start() {
        ActivityController<GoogleGameActivity> game = Robolectric.buildActivity(GoogleGameActivity.class).setup();
        awaitGL();
        return game;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the GL thread has run everything queued before. */
    public static void awaitGL() {
        final CountDownLatch done = new CountDownLatch(1);
        Engine.runOnGLThread(done::countDown);
        try {
            if (!done.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("GL thread did not run");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The messages logged under the tag, in order. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The engine's lines that start with one of the prefixes, in order. */
    public static List<String> lines(String... prefixes) {
        awaitGL();
        List<String> lines = new ArrayList<>();
        for (String line : EngineLines.all()) {
            for (String prefix : prefixes) {
                if (line.startsWith(prefix)) {
                    lines.add(line);
                    break;
                }
            }
        }
        return lines;
    }
}
