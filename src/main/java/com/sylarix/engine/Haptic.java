/*
 * Wraps the device vibrator for the engine. One Vibrator is looked up when the class loads and
 * shared by every Effect and query method. makeEffect turns parallel timing and amplitude arrays
 * into a one-shot waveform Effect, or returns null below API 26 or when there is no vibrator. play
 * and stop then start or cancel the shared vibrator, logging and skipping any exception.
 * performHapticFeedback goes through the activity's GL view instead.
 */
package com.sylarix.engine;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.HapticFeedbackConstants;

/**
 * Реализует работу с haptic-движком (вибромотор)
 * Все методы статичные, эффект создается через @see Haptic.makeEffect
 */
public class Haptic {

    final static int SDK_26__ANDROID_8_0 = Build.VERSION_CODES.O;
    final static int SDK_31__ANDROID_12  = Build.VERSION_CODES.S;  // VibratorManager available

    public static class Effect {
        final VibrationEffect vibrationEffect;

        public Effect(VibrationEffect effect) {
            vibrationEffect = effect;
        }

        public void play() {
            // VibrationEffect exists only from API 26, so older devices silently do nothing.
            if (Build.VERSION.SDK_INT < SDK_26__ANDROID_8_0)
                return;

            try {
                if (vibrator != null && vibrationEffect != null)
                    vibrator.vibrate(vibrationEffect);
            }
            catch (Exception err) {
                Logger.logWarning("[Haptic] Skip vibration " + err.toString());
            }
        }

        public void stop() {
            try {
                if (vibrator != null)
                    vibrator.cancel();
            }
            catch (Exception err) {
                Logger.logWarning("[Haptic] Skip vibration cancel " + err.toString());
            }
        }
    }

    private static Vibrator getVibrator() {
        try {
            final Context ctx = Engine.getContext();
            // From API 31 the default vibrator comes from VibratorManager; if that service is
            // null, the older vibrator service is used.
            if (Build.VERSION.SDK_INT >= SDK_31__ANDROID_12) {
                VibratorManager vm = (VibratorManager) ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                if (vm != null)
                    return vm.getDefaultVibrator();
            }
            return (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        }
        catch (Exception err) {
            // Any failure, such as a null context, yields null, which every method treats as no
            // vibrator.
            return null;
        }
    }

    /**
     * Evaluated once at class initialization, so a null result here stays for the life of the
     * process.
     */
    final static Vibrator vibrator = getVibrator();

    public Haptic() {

    }

    public static boolean hasAmplitudeControl() {
        return Build.VERSION.SDK_INT >= SDK_26__ANDROID_8_0 && vibrator != null ? vibrator.hasAmplitudeControl() : false;
    }

    public static boolean hasVibrator() {
        return vibrator != null ? vibrator.hasVibrator() : false;
    }

    public static boolean hasWaveform() {
        return Build.VERSION.SDK_INT >= SDK_26__ANDROID_8_0 && vibrator != null ? vibrator.hasVibrator() : false;
    }

    public static Effect makeEffect(long[] timings, int[] amplitudes) {
        if (Build.VERSION.SDK_INT >= SDK_26__ANDROID_8_0 && vibrator != null) {
            // Repeat index -1 plays the waveform once; timings {0, 50} with amplitudes {0, 255}
            // waits 0 ms, then vibrates 50 ms at full strength.
            VibrationEffect effect = VibrationEffect.createWaveform(timings, amplitudes, -1);
            if (effect != null)
                return new Effect(effect);
        }
        return null;
    }

    public static void performHapticFeedback(int effectId) {
        EngineActivity activity = Engine.getActivity();
        if (activity != null)
            activity.getGLView().performHapticFeedback(effectId, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
}
