/*
 * Checks the Haptic wrapper under Robolectric. The first two tests drive the shadow of
 * Haptic.vibrator directly: one checks the capability queries, the other checks a waveform
 * effect's play and stop. The last test starts the game and counts the log lines the platform
 * writes when haptic feedback fails.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.HapticFeedbackConstants;

import com.sylarix.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HapticTest {

    @Test
    public void capabilitiesFollowTheVibrator() {
        shadowOf(Haptic.vibrator).setHasVibrator(true);
        shadowOf(Haptic.vibrator).setHasAmplitudeControl(false);
        // hasWaveform goes with hasVibrator here, while amplitude control is set and read on its
        // own, as the flipped settings below show.
        assertTrue(Haptic.hasVibrator() && Haptic.hasWaveform());
        assertFalse(Haptic.hasAmplitudeControl());
        shadowOf(Haptic.vibrator).setHasAmplitudeControl(true);
        shadowOf(Haptic.vibrator).setHasVibrator(false);
        assertTrue(Haptic.hasAmplitudeControl());
        assertFalse(Haptic.hasVibrator() || Haptic.hasWaveform());
    }

    @Test
    public void anEffectPlaysItsWaveformAndStops() {
        Haptic.Effect effect = Haptic.makeEffect(new long[] {0, 100, 50, 200}, new int[] {0, 255, 0, 128});
        effect.play();
        assertTrue(shadowOf(Haptic.vibrator).isVibrating());
        // The vibrator is held for the sum of the timings: 0 + 100 + 50 + 200 = 350 ms.
        assertEquals(350, shadowOf(Haptic.vibrator).getMilliseconds());
        effect.stop();
        assertTrue(shadowOf(Haptic.vibrator).isCancelled());
    }

    @Test
    public void feedbackActsOnTheGameView() {
        Game.start();
        assertEquals(0, vibratorManagerLogs());
        Haptic.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
        // The game view hands the feedback to the system vibrator, whose service Robolectric lacks.
        assertEquals(1, vibratorManagerLogs());
    }

    /**
     * Counts only VibratorManager entries whose message begins with the feedback-failure text, so
     * other vibrator logs leave the count unchanged.
     */
    private static long vibratorManagerLogs() {
        return ShadowLog.getLogsForTag("VibratorManager").stream()
                .filter(log -> log.msg.startsWith("Failed to perform haptic feedback")).count();
    }
}
