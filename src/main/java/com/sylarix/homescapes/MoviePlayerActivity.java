/*
 * Plays the video file named by the FILE_NAME_EXTRA string in full screen, and closes when
 * playback completes, fails, stalls or the user taps the visible skip label. Playback starts only
 * when the window has focus, the activity is not paused and Misc.isInteractive() holds. startVideo
 * sets the path, and onPrepared then seeks to any saved position and starts the subtitle timer.
 * One Timer watchdog guards first the prepare stage and then the start of playback. Subtitle data
 * and the current time are shared statics: other code writes the subtitle through
 * setCurrentSubtitle and reads the time through getCurrentTime, while each tick notifies native
 * code on the GL thread.
 */
package com.sylarix.homescapes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.sylarix.lib.Logger;
import com.sylarix.lib.Sylarix;
import com.safedk.android.internal.DexBridge;

import java.util.Timer;
import java.util.TimerTask;

public class MoviePlayerActivity extends Activity {

    public static final String FILE_NAME_EXTRA = "com.sylarix.homescapes.MoviePlayer_FILE_NAME";
    private final static String PREF = "[MoviePlayerActivity] ";

    private VideoView videoView;
    private TextView subtitleView;
    private TextView skipView;
    private boolean focused = false;
    private boolean paused = false;
    private boolean finished = false;
    private String fileName;
    /**
     * Millisecond position to resume from after onPause; exit resets it to 0, so a finished video
     * is never resumed.
     */
    int pausedPosition = 0;
    private CountDownTimer subtitleTimer;
    /**
     * Tick period in ms: the skip fade ticks every 100 ms and the subtitle timer every 50 ms.
     */
    private final int TIMEINTERVAL = 100;

    /**
     * The skip fade timer runs 10,000 ms, which is 100 ticks of 100 ms.
     */
    private final int TIMECLOSE = 10*1000;
    /**
     * 10 h = 36,000,000 ms, within int range; the subtitle timer keeps ticking that long unless
     * cancelled.
     */
    private final int MAX_VIDEO_TIME = 10*60*60*1000;

    /**
     * Time allowed from setVideoPath until onPrepared replaces this watchdog.
     */
    private final int prepareTimeout = 5000;
    /**
     * After this delay the playback watchdog exits if the position is still 0.
     */
    private final int playbackStartTimeout = 2000;
    private Timer watchdog = null;

    // skip label setup
    private int skipAlpha;
    private CountDownTimer skipTimer;
    final private int RADIUS = 5;
    final private int DX = 2;
    final private int DY = 2;
    /**
     * Change in alpha per tick: +30 while fading in, -10 while fading out, 0 once fully faded.
     */
    private int skipStep;

    private void debugLog(String text)
    {
        Logger.logDebug(PREF + text);
    }

    private static class Subtitle {
        public String text;
        public String font;
        public float alpha;
        public float width;
    }

    /**
     * Written by setCurrentSubtitle callers and read on the UI thread each tick; both lock this
     * object, so the four fields are always seen as one set.
     */
    static Subtitle currentSubtitle = new Subtitle();

    public static void setCurrentSubtitle(String newText, String newFont, float newAlpha, float newWidth) {
        synchronized(currentSubtitle) {
            currentSubtitle.text  = newText;
            currentSubtitle.font  = newFont;
            currentSubtitle.alpha = newAlpha;
            currentSubtitle.width = newWidth;
        }
    }

    /**
     * Playback position in seconds, refreshed on every subtitle tick.
     */
    static float currentTime = 0.0f;

    public static float getCurrentTime() {
        return currentTime;
    }

    @Override
	public void onBackPressed() {
		// dont exit by back button press
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        fileName = safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(getIntent(), FILE_NAME_EXTRA);
        debugLog("[onCreate] fileName: " + fileName);
        pausedPosition = 0;


        // Created here but started only in preparedSource; onPause and exit cancel it.
        subtitleTimer = new CountDownTimer(MAX_VIDEO_TIME, TIMEINTERVAL/2) {

            @Override
            public void onTick(long millisUntilFinished) {
				// For example, 12,345 ms becomes 12.345 s.
				currentTime = videoView.getCurrentPosition()/1000.0f; // sec

				Sylarix.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						NativeCalls.nativeBroadcastMessage("MoviePlayer", "Update");
					}
				});

                synchronized (currentSubtitle) {
                    if (currentSubtitle.text != null && !currentSubtitle.text.isEmpty()) {
                        subtitleView.setText(currentSubtitle.text);
                        // Scales alpha from 0..1 to 0..255; for example, 0.5 gives 127 after
                        // truncation.
                        subtitleView.setTextColor(Color.argb((int)(255.0f * currentSubtitle.alpha), 255, 255, 255));

                        int width = (int)currentSubtitle.width;
                        // A width of 0 means 90% of the video view; for example, 1920 px gives
                        // 1728 px.
                        if (width == 0) {
                            width = (int)(videoView.getWidth() * 0.9);
                        }
                        subtitleView.setWidth(width);
                    }
                    else {
                        // Null or empty subtitle text clears the view.
                        subtitleView.setText("");
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };

		setContentView(R.layout.movieplayer);

		videoView = findViewById(R.id.videoview);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
                debugLog("Playback finished normally");
				exit();
			}
		});
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                debugLog("videoView onPrepared");
                // selectTrack needs API 16 (JELLY_BEAN); audio track index 2 is chosen only when
                // Misc.IsChineseJurisdiction() is true.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    if(Misc.IsChineseJurisdiction()) // in Chinese jurisdiction select track 2
                        mediaPlayer.selectTrack(2);

                preparedSource();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {


            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.logWarning(PREF + "MediaPlayer.OnErrorListener: " + what + ", " + extra);
                exit();
                return false;
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        subtitleView = findViewById(R.id.subsview);
        skipView = findViewById(R.id.skipview);
        skipView.setWidth(metrics.widthPixels);
        skipView.setText(NativeCalls.nativeGetText("MovieSkip"));
        // The label starts fully transparent, so the first tap fades it in instead of exiting.
        skipAlpha = 0;
        skipView.setTextColor(Color.argb(skipAlpha, 255, 255, 255));
        skipView.setShadowLayer(RADIUS, DX, DY, Color.argb(skipAlpha, 0, 0,0));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            // Reapplies the immersive flags when the system shows the bars. Only the bits in mask
            // are compared, so changes to other flags do not trigger a reset.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                @SuppressLint("NewApi")
                public void onSystemUiVisibilityChange(int visibility) {

                    int mask = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                    int desired = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;

                    if ((visibility & mask) != desired) {
                        decorView.setSystemUiVisibility(desired);
                    }
                        }
                    });

            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        }
    }

    /**
     * Runs after each prepare. If the window has no focus or the activity is paused, it does
     * nothing, and a later startVideo prepares the source again.
     */
    private void preparedSource() {
        if (focused && !paused) {
            // Replaces the prepare watchdog. If the position is still 0 after 2 s, playback is
            // treated as stalled.
            resetWatchdog(playbackStartTimeout, new Runnable() {
                @Override
                public void run() {
                    if (videoView.getCurrentPosition() == 0) {
                        Logger.logWarning(PREF + "Watchdog triggered on playback stage");
                        exit();
                    }
                }
            });

            // Starting playback
            debugLog("Prepared to play, starting with " + pausedPosition);
            // Removes the background so the video surface shows.
            videoView.setBackgroundResource(0);
            if(pausedPosition != 0) {
                debugLog("Resuming playback");
                videoView.seekTo(pausedPosition);
            }
            videoView.start();
            subtitleTimer.start();
            // Hides the placeholder once playback has begun.
            findViewById(R.id.placeholder).setVisibility(View.GONE);
        } else {
            debugLog("Skipping preparedSource");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        // On a touch-down, a skip label with any alpha above 0 (including during fade-out) makes
        // the tap exit; otherwise the tap starts the fade-in. The event is always consumed.
        if((action &  MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            if(skipAlpha > 0) {
                exit();
            } else {
                // Let's show the semitransparent "Skip" for 10 seconds
                resetSkipTimer();
            }
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        focused = hasFocus;
        if(focused) {
            if(Misc.isInteractive()) {
                debugLog("Preparing to play because of focus change");
                startVideo();
            } else {
                debugLog("Ignored onFocus video start in non-interactive mode");
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // paused is cleared only in interactive mode, so a non-interactive resume keeps
        // preparedSource from starting playback.
        if(Misc.isInteractive()) {
            paused = false;
            if (focused)
            {
                debugLog("Preparing to play because of focused resume");
                startVideo();
            }
        } else {
            debugLog("Ignored onResume in non-interactive mode");
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // hide navigation panel and status bar
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
        }
    }

    /**
     * Reloads the source each time; playback itself begins in preparedSource once the player
     * reports it is prepared.
     */
    private void startVideo() {
        stopSkipTimer();
        videoView.requestFocus();
        debugLog("(re)setting VideoPath " + fileName);
        videoView.setVideoPath(fileName);

		Point point = Sylarix.getRealScreenSize();

		// Screens wider than about 16:9 (1.77) get a root view at full width with the movie's
		// 960:542 ratio. For example, 2400 px wide gives 2400*542/960 = 1355 px tall.
		float oarScreen = ((float)point.x)/point.y;
		int widthMovie = 960;
		int heightMovie = 542;
		if (oarScreen > 1.77) {
			View rootView = findViewById(R.id.rootview);
			ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
			// correcting heigt to aspect ratio
			layoutParams.height = point.x*heightMovie/widthMovie;
			layoutParams.width = point.x;
			rootView.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams  subLayoutPar = (RelativeLayout.LayoutParams )subtitleView.getLayoutParams();
			// The root is then taller than the screen, so the subtitle margin adds the overflow
			// plus 15 dp; for example, 1355 - 1080 = 275 px plus 15 dp.
			subLayoutPar.bottomMargin = (int)((layoutParams.height - point.y) + 15*getResources().getDisplayMetrics().density);
			subtitleView.setLayoutParams(subLayoutPar);
		}

        // If onPrepared does not replace this within 5 s, the player exits.
        resetWatchdog(prepareTimeout, new Runnable() {
            @Override
            public void run() {
                Logger.logInfo(PREF + "Watchdog triggered on prepare stage");
                exit();
            }
        });

		Sylarix.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				NativeCalls.nativeBroadcastMessage("MoviePlayer", "Started");
			}
		});
	}


	@Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
        stopWatchdog();
        // After exit, playback and the subtitle timer are already stopped and the position cleared,
        // so nothing is saved.
        if(!finished) {
            // Saved so that preparedSource can seek back to this point on the next start.
            pausedPosition = videoView.getCurrentPosition();
            debugLog("Stopping playback on " + pausedPosition);
            videoView.stopPlayback();
            if(subtitleTimer != null)
                subtitleTimer.cancel();
            subtitleView.setText("");

            // toggle visibility to force a redraw of the video view
            videoView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps at most one pending watchdog: the old Timer is cancelled and dropped, and a new one is
     * created, because a cancelled Timer cannot schedule again.
     */
    private void resetWatchdog(long timeout, final Runnable action) {
        stopWatchdog();
        debugLog("Setting watchdog to " + String.valueOf(timeout));
        if (watchdog == null) {
            watchdog = new Timer();
        }
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the action is posted to the UI
                // thread, where it may touch views.
                runOnUiThread(action);
            }
        }, timeout);
    }

    private void stopWatchdog() {
        if (watchdog != null) {
            debugLog("Stopping watchdog");
            watchdog.cancel();
            watchdog = null;
        }
    }

    // fades the "skip" label in and then out
    private void resetSkipTimer()
	{
		stopSkipTimer();
		// Alpha climbs 30 per tick: 0, 30, ..., 330. Then 360 is clamped to 350 and the fade
		// reverses at -10, reaching 0 after 35 more ticks and staying there. Values above 255 are
		// shown as fully opaque.
		skipStep = 30;
		skipTimer = new CountDownTimer(TIMECLOSE, TIMEINTERVAL) {

				@Override
				public void onTick(long millisUntilFinished)
				{
					skipAlpha+=skipStep;
					if(skipAlpha > 350) {
						skipAlpha = 350;
						skipStep = -10;
					}
					if(skipAlpha < 0) {
						skipAlpha = 0;
						skipStep = 0;
					}
					skipView.setTextColor(Color.argb((skipAlpha > 255)?255:skipAlpha, 255, 255, 255));
					skipView.setShadowLayer(RADIUS, DX, DY, Color.argb((skipAlpha > 255)?255:skipAlpha, 0, 0,0));
				}

				@Override
				public void onFinish()
				{
				}
			};
		skipTimer.start();
	}

	private void stopSkipTimer()
	{
		// Resetting alpha to 0 makes the next tap fade the label in rather than exit.
		skipAlpha = 0;
		if(skipTimer != null) {
			skipTimer.cancel();
			skipTimer = null;
		}
		skipView.setTextColor(Color.argb(0, 255, 255, 255));
		skipView.setShadowLayer(RADIUS, DX, DY, Color.argb(0, 0, 0,0));
	}

    /**
     * Sets finished first, so the onPause that finish() triggers does not save a position. It then
     * cancels every timer, stops playback and closes without a transition animation.
     */
    private void exit() {

        debugLog("exiting");

        finished = true;
        pausedPosition = 0;
        stopWatchdog();
        stopSkipTimer();
        if(subtitleTimer != null)
            subtitleTimer.cancel();

        // Any exception while stopping playback is only logged, so finish() still runs.
        try {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
        } catch (Exception ex) {
            debugLog("Unexpected exception on exit");
        }

        MoviePlayerActivity.this.finish();
        MoviePlayerActivity.this.overridePendingTransition(0,0);
    }

    /**
     * Logs the call and returns the named string extra; for a null intent it returns what
     * DexBridge.generateEmptyObject gives for String.
     */
    public static String safedk_Intent_getStringExtra_e28799f1590802680b96e7acc3c42412(Intent intent, String name) {
        com.safedk.android.utils.Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }
}
