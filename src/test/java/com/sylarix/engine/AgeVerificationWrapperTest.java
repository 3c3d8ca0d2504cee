/*
 * Drives AgeVerificationWrapper against a running game and checks the engine lines it produces.
 * Each test opens a URL, which must start a browser view intent. The game is then paused and
 * resumed to mimic leaving for the browser and coming back. Whether the return carries the
 * callback scheme, or whether cancelOpenUrl was called first, decides if a cancellation line
 * follows the success line.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sylarix.Game;
import com.sylarix.homescapes.GoogleGameActivity;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AgeVerificationWrapperTest {
    private ActivityController<GoogleGameActivity> game;

    @Before
    public void startGame() {
        game = Game.start();
        // Game.start has already waited for the GL thread, so clearing here leaves only lines
        // produced by the test itself.
        EngineLines.clear();
    }

    /** Opens the URL and checks the browser intent it starts; the game then leaves the foreground. */
    private void open(int requestId) {
        assertTrue(AgeVerificationWrapper.openUrl("https://verify.example/age?id=" + requestId, requestId, "sylarixgame"));
        Intent browser = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://verify.example/age?id=" + requestId), browser.getData());
        // Pausing is required because the tests judge the return only at the next resume.
        game.pause();
    }

    @Test
    public void openingReportsSuccessAndAReturnThroughTheCallbackSchemeEndsTheRequest() {
        open(7);
        // The scheme matches the third openUrl argument, so this return yields the success line
        // and no cancellation.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sylarixgame://age/done"))).resume();
        assertEquals(Collections.singletonList("openUrlFinished(7,true)"), Game.lines("openUrl"));
    }

    @Test
    public void comingBackWithoutTheCallbackCancels() {
        open(8);
        game.resume();
        // A plain resume without a callback intent adds a cancellation for the same request id
        // after the success line.
        assertEquals(Arrays.asList("openUrlFinished(8,true)", "openUrlCancelled(8)"), Game.lines("openUrl"));
    }

    @Test
    public void cancelOpenUrlDropsTheRequest() {
        open(9);
        // Cancelling before the resume means the return produces no cancellation line.
        AgeVerificationWrapper.cancelOpenUrl(9);
        game.resume();
        assertEquals(Collections.singletonList("openUrlFinished(9,true)"), Game.lines("openUrl"));
    }

    @Test
    public void withoutTheGameNothingOpens() {
        // Once the activity is destroyed, openUrl has nothing to open from and returns false.
        game.pause().stop().destroy();
        assertFalse(AgeVerificationWrapper.openUrl("https://verify.example/age", 1, "sylarixgame"));
    }
}
