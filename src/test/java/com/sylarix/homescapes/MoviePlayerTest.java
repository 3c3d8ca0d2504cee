/*
 * Checks MoviePlayerActivity, started over a running game with a file path extra. The tests cover
 * full-screen playback, the engine broadcasts, subtitles and the two-tap skip. They also cover the
 * end of the screen on completion and the watchdog for a video that never prepares. prepare calls
 * the prepared listener the activity installed, and tick advances the main looper by 100 ms so
 * posted updates run.
 */
package com.sylarix.homescapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylarix.Game;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    private final String movie = new File(RuntimeEnvironment.getApplication().getFilesDir(), "intro.mp4").getPath();
    private MoviePlayerActivity player;
    private VideoView video;

    /** Starts the player as the engine does, over the running game, and gives it the focus. */
    @Before
    public void startPlayer() {
        Game.start();
        EngineLines.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviePlayerActivity.class)
                .putExtra(MoviePlayerActivity.FILE_NAME_EXTRA, movie);
        ActivityController<MoviePlayerActivity> controller = Robolectric.buildActivity(MoviePlayerActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        player = controller.get();
        video = player.findViewById(R.id.videoview);
    }

    private void prepare() {
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
    }

    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void playsTheFileFullScreenAndReportsToTheEngine() {
        assertEquals(movie, shadowOf(video).getVideoPath());
        assertTrue((player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // The placeholder is visible until the video is prepared, and gone after that.
        assertEquals(View.VISIBLE, player.findViewById(R.id.placeholder).getVisibility());

        prepare();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.placeholder).getVisibility());
        // A seek to 1500 ms reads back, after one tick, as 1.5 seconds from getCurrentTime.
        video.seekTo(1500);
        tick();
        assertEquals(1.5f, MoviePlayerActivity.getCurrentTime(), 0.001f);
        List<String> lines = Game.lines("nativeBroadcastMessage");
        // Started is broadcast first, and Update follows once the looper has run.
        assertEquals("nativeBroadcastMessage(MoviePlayer,Started)", lines.get(0));
        assertEquals("nativeBroadcastMessage(MoviePlayer,Update)", lines.get(1));
    }

    @Test
    public void subtitlesShowAtTheBottom() {
        prepare();
        // With these arguments the text colour's alpha is 127, about half of 255, and the view is
        // pinned to the bottom of its parent.
        MoviePlayerActivity.setCurrentSubtitle("Welcome home", "font", 0.5f, 0);
        tick();
        TextView subtitles = player.findViewById(R.id.subsview);
        assertEquals("Welcome home", subtitles.getText().toString());
        assertEquals(127, Color.alpha(subtitles.getCurrentTextColor()));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitles.getLayoutParams();
        assertNotEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void firstTapShowsSkipAndASecondTapEnds() {
        prepare();
        TextView skip = player.findViewById(R.id.skipview);
        // The skip label starts fully transparent, so it is present but unseen until the first
        // tap.
        assertEquals(0, Color.alpha(skip.getCurrentTextColor()));
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        tick();
        // After one tap the label reads MovieSkip and becomes visible, but the screen stays open;
        // only the second tap finishes it.
        assertEquals("MovieSkip", skip.getText().toString());
        assertTrue(Color.alpha(skip.getCurrentTextColor()) > 0);
        assertTrue(!player.isFinishing());

        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void completionEndsTheScreenAndItsUpdates() {
        prepare();
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // Counts the updates at completion, then runs a further second of looper time to check
        // that none are added.
        int updates = Game.lines("nativeBroadcastMessage(MoviePlayer,Update)").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(updates, Game.lines("nativeBroadcastMessage(MoviePlayer,Update)").size());
    }

    @Test
    public void aVideoThatNeverPreparesIsEndedByTheWatchdog() throws Exception {
        // Real time passes here, not looper time, and the prepared listener is never called;
        // within 6 s the watchdog must have finished the screen.
        Thread.sleep(6000);
        Game.idle();
        assertTrue(player.isFinishing());
    }
}
