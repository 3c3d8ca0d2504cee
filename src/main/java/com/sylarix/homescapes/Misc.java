/*
 * Static helpers for platform tasks: device, power and locale queries, a debug cheat loader, JPEG
 * resizing to a file, emoji extraction and filtering, clipboard writes, logcat capture and
 * push-token registration. Most of them read the shared Engine context or activity, so the engine
 * must have set these first; GlEsVersion and isInteractive instead fall back when the context is
 * null. Clipboard writes and the test crash are posted to the activity's UI thread and return
 * before they run. Cheat values go into native settings through NativeCalls, and logcat runs
 * through ProcessCallable on its own thread with a timeout.
 */
package com.sylarix.homescapes;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sylarix.lib.HelpshiftWrapper;

import com.sylarix.engine.Engine;
import com.sylarix.engine.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiManager;
import com.vdurmont.emoji.EmojiParser.UnicodeCandidate;

import emoji.EmojiScanner;

public class Misc {
    public static String GetPackageName() {
        return Engine.getContext().getPackageName();
    }

    /**
     * Returns the packed OpenGL ES version, with the major version in the upper 16 bits and the
     * minor in the lower, so 3.2 reads as 0x30002; returns 0 while there is no engine context.
     */
    public static int GlEsVersion() {
        if ( Engine.getContext() == null )
            return 0;
        return ((ActivityManager)Engine.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
    }

    public static void JavaTestCrash() {
        // The exception is thrown inside the posted Runnable and not caught, so it escapes on the
        // UI thread after this method has already returned.
        Engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test java crash!");
            }
        });
    }

    /**
     * Synchronized on the Misc class, so overlapping calls from different threads reach
     * HsStrictMode.OnGameLoaded one at a time.
     */
    public static synchronized void OnGameLoaded() {
        HsStrictMode.OnGameLoaded();
    }

    public static void SetDebugCheats() {
        FileInputStream in = null;
        try {
            // A missing cheats.properties in the app's external files directory is only logged at
            // debug level, and no settings change.
            File cheatFile = new File(Engine.getContext().getExternalFilesDir(null), "cheats.properties");
            in = new FileInputStream(cheatFile);
        } catch (FileNotFoundException e) {
            Logger.logDebug("[SetDebugCheats] Cannot read cheats: " + e.getMessage());
            return;
        }

        Properties cheats = new Properties();
        try {
            // If the load fails, the method returns before any setting is applied; the finally
            // block still closes the stream.
            cheats.load(in);
        } catch (Exception ex) {
            Logger.logWarning("[SetDebugCheats] Cannot read cheats: " + ex.getMessage());
            return;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }

        // A value that is exactly true or false becomes a bool setting, one that parses as an int
        // becomes an int setting, and any other value is skipped silently: speed=3 calls
        // SetSettingInt("speed", 3), while TRUE or 2.5 is ignored.
        for (String key : cheats.stringPropertyNames()) {
            String valString = cheats.getProperty(key);
            if (valString.equals("true") || valString.equals("false")) {
                boolean on = valString.equals("true");
                NativeCalls.SetSettingBool(key, on);
                Logger.logDebug("[SetDebugCheats] bool: " + key + " => " + on);
            } else {
                try {
                    int val = Integer.parseInt(valString);
                    NativeCalls.SetSettingInt(key, val);
                    Logger.logDebug("[SetDebugCheats] int: " + key + " => " + val);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * The first offset bytes are decoded, so offset acts as the byte count. Data that fails to
     * decode makes getWidth throw, which is logged and gives false. The result is true only when
     * the finished JPEG was renamed onto dstFile.
     */
    public static boolean convertImgAndSave(byte[] srcImageData, int offset, String dstFile, int maxSize) {
        boolean result = false;
        OutputStream out = null;
        try {
            Bitmap source = BitmapFactory.decodeByteArray(srcImageData, 0, offset);
            int width = source.getWidth();
            int height = source.getHeight();
            float scale = 1;
            // The division is done in float so the ratio is not truncated: 4000x3000 with maxSize
            // 2048 gives scale 0.512 and a 2048x1536 output. A longest side equal to maxSize keeps
            // scale 1 and skips resampling.
            float largestSide = (width > height)?width:height;
            if (largestSide > maxSize) {
                scale = maxSize / largestSide;
            }
            // Writing to dstFile plus "tmp" and renaming afterwards leaves an existing dstFile
            // untouched until a complete image exists; a temp file left over from an earlier run
            // is deleted first.
            String outFilename = dstFile + "tmp";
            File tmpFile = new File(outFilename);
            if (tmpFile.exists()) {
                if (!tmpFile.delete()) {
                    Logger.logWarning("[convertImgAndSave] Cannot create temp file");
                    return false;
                }
            }

            out = new BufferedOutputStream(new FileOutputStream(outFilename));
            if (scale == 1) {
                source.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } else {
                int targetWidth = (int)(width * scale);
                int targetHeight = (int)(height * scale);
                Bitmap bitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            out.close();
            // Cleared after the normal close, so the finally block closes the stream only when an
            // exception interrupted the write.
            out = null;
            if (tmpFile.exists()) {
                result = tmpFile.renameTo(new File(dstFile));
            }
        } catch (Exception e) {
            Logger.logWarning("[convertImgAndSave]: " + e.getMessage());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {  }
        }

        return result;
    }

    /**
     * The result is List.toString of each match's Unicode form, such as "[e1, e2]", or "[]" when
     * nothing matches.
     */
    public static String extractEmojis(String text) {
        List<UnicodeCandidate> matches = EmojiScanner.findMatches(text);

        ArrayList<String> emojis = new ArrayList<String>();

        for (UnicodeCandidate match : matches) {
            emojis.add(match.getEmoji().getUnicode());
        }

        return emojis.toString();
    }

    /**
     * Copies the text but drops each emoji listed in rmoji, together with any skin-tone modifier
     * attached to it.
     */
    public static String filterEmojis(String text) {
        ArrayList<Emoji> rmoji = new ArrayList<Emoji>();

        rmoji.add(EmojiManager.getForAlias(":shopping_bags:"));
        // On devices below API 24, four more emoji are removed as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            rmoji.add(EmojiManager.getForAlias(":handshake:"));
            rmoji.add(EmojiManager.getForAlias(":hammer_and_wrench:"));
            rmoji.add(EmojiManager.getForAlias(":sports_medal:"));
            rmoji.add(EmojiManager.getForAlias(":snowman_with_snow:"));
        }

        // prevPos marks where unconsumed text starts in the original string, and appended rebuilds
        // that index by summing the consumed lengths.
        int prevPos = 0, appended = 0;

        StringBuilder result = new StringBuilder();
        List<UnicodeCandidate> emojis = EmojiScanner.findMatches(text);
        for (UnicodeCandidate candidate : emojis) {
            String substring = text.substring(prevPos, candidate.getEmojiStartIndex()); //text between two consecutive matches
            result.append(substring);
            appended += substring.length();

            String emoji = candidate.getEmoji().getUnicode();
            appended += emoji.length();

            boolean removed = rmoji.contains(candidate.getEmoji());
            substring = removed ? "" : emoji;
            if (candidate.getFitzpatrick() != null) {
                final String unicode = candidate.getFitzpatrick().unicode;
                if (!removed) {
                    substring += unicode;
                }
                appended += unicode.length();
            }
            result.append(substring);

            // For "ab", then a two-char emoji, then "c": the gap adds 2 and the emoji adds 2, so
            // prevPos becomes 4 and the tail is "c". This index stays correct only while each
            // match's Unicode string and modifier are as long as the text they matched.
            prevPos = appended;
        }
        String substring = text.substring(prevPos); //text following the last match
        result.append(substring);
        return result.toString();
    }

    /**
     * The clipboard is set on the UI thread after this returns, and the text also serves as the
     * clip label.
     */
    public static void setClipboardText(final String text) {
        Engine.getActivity().runOnUiThread(
            new Runnable() {
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) Engine.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                }
            });
    }

    private static final int LOGCAT_TIMEOUT = 10; //seconds
    private static final String LOGCAT_FILE_NAME = "syslog.txt";
    private static final int LOGCAT_LINE_LIMIT = 2048;

    /**
     * Returns only the file name, or an empty string when no file exists. Non-debug builds run
     * logcat -v threadtime -t 2048 -d -f <path> *:D, taking the line count from the
     * LogcatLineLimit preference with 2048 as the default. Debug builds drop -t and dump the whole
     * buffer.
     */
    private static String saveLogcat() {
        File logFile = new File(NativeCalls.nativeGetLogDir(), LOGCAT_FILE_NAME);
        // The old file is deleted first, so a failed run cannot report stale output.
        if(logFile.exists())
            logFile.delete();

        ArrayList<String> logcatCommand = new ArrayList<String>();
        logcatCommand.add("logcat");
        logcatCommand.add("-v");
        logcatCommand.add("threadtime");
        if(!NativeCalls.nativeIsDebugBuild()) {
            logcatCommand.add("-t");
            logcatCommand.add(Integer.toString(Engine.getSharedPreferencesInt("LogcatLineLimit", LOGCAT_LINE_LIMIT)));
        }
        logcatCommand.add("-d");
        logcatCommand.add("-f");
        logcatCommand.add(logFile.getAbsolutePath());
        // Debug builds silence the SylarixEngine tag. All other tags are written at debug level
        // and above.
        if(NativeCalls.nativeIsDebugBuild())
            logcatCommand.add("SylarixEngine:S");
        logcatCommand.add("*:D");

        ProcessCallable logcatProc = new ProcessCallable(logcatCommand, null, true);
        FutureTask<Integer> proc = new FutureTask<Integer>(logcatProc);
        new Thread(proc, "log getter").start();

        try {
            Integer res = proc.get(LOGCAT_TIMEOUT, TimeUnit.SECONDS);
            // A null result means ProcessCallable hit an exception; a nonzero value is logcat's
            // own exit code.
            if (res == null || res.intValue() != 0) {
                Logger.logError("Logcat exit code " + res);
            }
        } catch (Exception ex) {
            Logger.logError("Error while waiting for logcat: " + ex.toString());
            // On a timeout the process is destroyed directly, because cancel(true) only interrupts
            // the thread that is waiting on its output.
            if (!proc.isDone()) {
                Logger.logError("Cancelling task");
                logcatProc.killProcess();
                proc.cancel(true);
            }
        }

        return logFile.exists() ? logFile.getName() : "";
    }

    /**
     * Returns the name of an existing syslog.txt without running logcat again.
     */
    private static String getLogcat() {
        File logFile = new File(NativeCalls.nativeGetLogDir(), LOGCAT_FILE_NAME);
        return logFile.exists() ? logFile.getName() : "";
    }


    public static boolean isActivityCreated() {
        return Engine.getActivity() != null;
    }

    public static boolean isInteractive() {
        Context context = Engine.getContext();
        if (context == null) {
            Logger.logWarning("Attempt to check interactive state with null context");
            // With no context, the device is treated as interactive.
            return true;
        }
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /**
     * True on a device set to mainland China, where movies select track 2.
     */
    public static boolean IsChineseJurisdiction() {
        // Only the region of the default locale counts: a zh_TW locale returns false and an en_CN
        // locale returns true.
        return "CN".equals(Locale.getDefault().getCountry());
    }

    /**
     * Registers this device's push token with Helpshift, so support replies arrive as pushes.
     */
    public static void hsRegisterPushToken() {
        // getToken returns null until Firebase has issued a token; in that case nothing is
        // registered, and a later call is needed.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            HelpshiftWrapper.registerDeviceToken(token);
        }
    }
}
