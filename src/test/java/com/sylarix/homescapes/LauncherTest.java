/*
 * Checks the launcher, GoogleActivity. With storage ready, it forwards its intent to
 * GoogleGameActivity and finishes once the game is up. Otherwise it shows a blocking dialog whose
 * close button only finishes it. The last test checks the game screen's view tree and that Sylarix
 * and Engine hand out the same activity.
 */
package com.sylarix.homescapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.sylarix.Game;
import com.sylarix.engine.Engine;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixGLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launchStartsTheGameWithTheIntentsDataAndExtrasThenFinishes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent launch = new Intent(Intent.ACTION_MAIN).setData(Uri.parse("game://open/level"))
                .putExtra("from", "push");
        GoogleActivity launcher = Robolectric.buildActivity(GoogleActivity.class, launch).setup().get();

        // The data URI and the extras are carried over unchanged into the game activity's intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GoogleGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("game://open/level"), next.getData());
        assertEquals("push", next.getStringExtra("from"));
        // The launcher stays open until the game activity has been created, and only then
        // finishes.
        assertFalse(launcher.isFinishing());

        Robolectric.buildActivity(GoogleGameActivity.class, next).setup();
        assertTrue(launcher.isFinishing());
    }

    /**
     * Builds a launcher with no intent and checks the refusal dialog: its message, that it cannot
     * be cancelled, and the close button's text. Clicking that button finishes the launcher
     * without starting the game; the dialog is returned for callers that need more.
     */
    private static AlertDialog refusedLaunch(String expectedMessage) {
        GoogleActivity launcher = Robolectric.buildActivity(GoogleActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(expectedMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(launcher.getString(R.string.closeButton), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return dialog;
    }

    @Test
    public void unmountedStorageShowsCheckStorageAndTheCloseButtonFinishes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Storage that is not mounted gives the checkStorage message.
        refusedLaunch(RuntimeEnvironment.getApplication().getString(R.string.checkStorage));
    }

    @Test
    public void missingSpaceShowsCheckStorageStart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A data directory that does not exist counts as one without enough space.
        RuntimeEnvironment.getApplication().getApplicationInfo().dataDir = "/nonexistent/data";
        // Too little space gets its own message, checkStorageStart, rather than checkStorage.
        refusedLaunch(RuntimeEnvironment.getApplication().getString(R.string.checkStorageStart));
    }

    @Test
    public void gameScreenShowsTheGameViewInTheParentFrameLayout() {
        GoogleGameActivity game = Game.start().get();
        SylarixGLSurfaceView view = game.getGLView();
        // The GL view sits in the parent frame layout, and that layout is the first child of the
        // content view.
        assertSame(game.GetParentFramelayout(), view.getParent());
        assertSame(game.GetParentFramelayout(), ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(game, Sylarix.getActivity());
        assertSame(game, Engine.getActivity());
    }
}
