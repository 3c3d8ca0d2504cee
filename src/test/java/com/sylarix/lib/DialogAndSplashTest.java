/*
 * Tests the system dialog and the two splash views over a running game activity. Before each test
 * a fresh game is started and the recorded engine lines are cleared, so that Game.lines returns
 * only calls made by that test. Dialog tests show a dialog, press or cancel it, and check both the
 * index sent to the engine and the shown flags. Splash tests find the splash as the frame's top
 * child, hide it, finish its fade by hand and check that it has been detached.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylarix.Game;
import com.sylarix.engine.ProcessStateSummary;
import com.sylarix.homescapes.GoogleGameActivity;
import com.sylarix.homescapes.SplashViewCustom;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DialogAndSplashTest {
    /**
     * The game activity started for the current test.
     */
    private GoogleGameActivity game;

    @Before
    public void startGame() {
        game = Game.start().get();
        // Cleared after the start, so engine calls made during startup never appear in a test's
        // expected lines.
        EngineLines.clear();
    }

    /**
     * Idles before reading the latest dialog, so the dialog returned is the one this call just
     * showed.
     */
    private SylarixDialog show(boolean cancelable, boolean pause, String... texts) {
        SystemDialog.show("Title", "Message", texts, cancelable, pause);
        Game.idle();
        return (SylarixDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Checks that hiding started the 200 ms fade, then ends it as the display does: Robolectric
     * runs view animations without calling View.onAnimationEnd.
     */
    private static void runFade(View splash) throws Exception {
        // Hiding must have set a 200 ms alpha animation on the splash; anything else fails here.
        Animation fade = splash.getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(200, fade.getDuration());
        // Idling 300 ms runs the main looper past the end of the 200 ms fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // onAnimationEnd is protected in View, so it is reached through reflection with
        // setAccessible.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(splash);
        // Lets work posted by the end of the fade run, such as detaching the splash and notifying
        // the engine.
        Game.idle();
    }

    @Test
    public void buttonPressReachesTheEngineOnTheGLThread() {
        // With the texts "No", "Later" and "Yes", the middle text goes on the neutral button, and
        // the positive button reports index 2, the position of "Yes".
        SylarixDialog dialog = show(false, true, "No", "Later", "Yes");
        assertTrue(dialog.isShowing());
        assertTrue(SystemDialog.isPresent() && SystemDialog.isShown());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's handling only takes effect after an idle, so the dialog is still showing
        // until this point.
        Game.idle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("buttonClickHandler(2)"), Game.lines("buttonClickHandler"));
        assertFalse(SystemDialog.isPresent() || SystemDialog.isShown());
    }

    @Test
    public void cancellingACancelableDialogReachesTheEngineAsMinusOne() {
        SylarixDialog dialog = show(true, true, "OK");
        // A cancel, unlike a button press, reaches the engine as index -1.
        dialog.cancel();
        Game.idle();
        assertEquals(Collections.singletonList("buttonClickHandler(-1)"), Game.lines("buttonClickHandler"));
        assertFalse(SystemDialog.isShown());
    }

    @Test
    public void aDialogThatDoesNotPauseKeepsTheGameFocused() {
        game.onWindowFocusChanged(true);
        SylarixDialog dialog = show(false, false, "OK");
        // The game loses window focus to the dialog, as Android reports it when a dialog opens.
        game.onWindowFocusChanged(false);
        dialog.onWindowFocusChanged(true);
        // The state is still "starting", so losing focus to a dialog that does not pause is not
        // counted.
        assertEquals("starting", ProcessStateSummary.getStateName());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Game.idle();
        Game.awaitGL();
        // After the dialog has closed and the GL thread has caught up, a loss of focus by the game
        // changes the state again.
        game.onWindowFocusChanged(false);
        assertEquals("unfocused", ProcessStateSummary.getStateName());
    }

    @Test
    public void libSplashCoversTheGameAndHidingFadesItOutAndTellsTheEngine() throws Exception {
        FrameLayout frame = game.GetParentFramelayout();
        SplashView.show();
        Game.idle();
        // The splash is expected as the last child, which a FrameLayout draws on top of the game.
        View splash = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(splash instanceof SplashView);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);

        SplashView.hide();
        runFade(splash);
        // Once the fade has ended, the splash has been removed from its frame.
        assertNull(splash.getParent());
        assertEquals(Collections.singletonList("nativeOnSplashWasHidden()"), Game.lines("nativeOnSplashWasHidden"));
    }

    @Test
    public void customSplashShowsReplacesAndHidesItsBitmap() throws Exception {
        FrameLayout frame = game.GetParentFramelayout();
        Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        SplashViewCustom.show(first);
        Game.idle();
        ImageView splash = (ImageView) frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(splash instanceof SplashViewCustom);
        assertSame(first, ((BitmapDrawable) splash.getDrawable()).getBitmap());

        // Replaces the bitmap of the splash already on screen instead of adding another view.
        SplashViewCustom.setBitmapIfShown(second);
        Game.idle();
        assertSame(second, ((BitmapDrawable) splash.getDrawable()).getBitmap());

        SplashViewCustom.hide();
        runFade(splash);
        assertNull(splash.getParent());
    }
}
