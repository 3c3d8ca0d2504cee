/*
 * Checks the static helpers in Misc and SharedMemoryHelper against a running game. The tests cover
 * device queries, engine settings read from a cheats file, image conversion, emoji handling, the
 * clipboard, logcat dumps and start-up state.
 */
package com.sylarix.homescapes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StrictMode;

import com.sylarix.Game;

import com.vdurmont.emoji.EmojiManager;
import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startGame() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Game.start();
        // Clearing after the start drops the engine calls made while starting, so each test sees
        // only its own.
        EngineLines.clear();
    }

    @Test
    public void packageNameAndGlEsVersion() {
        assertEquals("com.sylarix.homescapes", Misc.GetPackageName());
        ConfigurationInfo gles32 = new ConfigurationInfo();
        // reqGlEsVersion packs the major version into the high 16 bits and the minor into the low
        // 16, so this is 3.2; GlEsVersion returns it unchanged.
        gles32.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles32);
        assertEquals(0x30002, Misc.GlEsVersion());
    }

    @Test
    public void debugCheatsReachTheEngineAsSettings() throws Exception {
        Misc.SetDebugCheats();
        // With no cheats.properties in the external files directory, no setting is sent.
        assertEquals(Collections.emptyList(), Game.lines("SetSetting"));

        try (FileWriter out = new FileWriter(new File(app.getExternalFilesDir(null), "cheats.properties"))) {
            // god=true arrives as a bool and lives=5 as an int, while skin=True sends nothing, as
            // the check below shows.
            out.write("god=true\nlives=5\nskin=True\n");
        }
        Misc.SetDebugCheats();
        java.util.List<String> lines = Game.lines("SetSetting");
        // Sorted so the check does not depend on the order in which the settings are sent.
        Collections.sort(lines);
        assertEquals(Arrays.asList("SetSettingBool(god,true)", "SetSettingInt(lives,5)"), lines);
    }

    @Test
    public void convertImgAndSaveShrinksToAJpegAndRefusesNonImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        File dst = new File(app.getFilesDir(), "avatar.jpg");

        // A 400×200 image with 100 as the last argument comes out 100×50, keeping its 2:1 shape.
        assertTrue(Misc.convertImgAndSave(bytes, bytes.length, dst.getPath(), 100));
        byte[] written = Files.readAllBytes(dst.toPath());
        // A JPEG file begins with the bytes FF D8, whatever the source format was.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(written, 2));
        Bitmap saved = BitmapFactory.decodeFile(dst.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());

        File bad = new File(app.getFilesDir(), "bad.jpg");
        // Bytes that do not decode as an image give false and leave no file behind.
        assertFalse(Misc.convertImgAndSave(new byte[] {1, 2, 3}, 3, bad.getPath(), 100));
        assertFalse(bad.exists());
    }

    @Test
    public void emojisAreExtractedAndFiltered() {
        String bags = EmojiManager.getForAlias(":shopping_bags:").getUnicode();
        String thumbs = "\uD83D\uDC4D";
        String skin = "\uD83C\uDFFD";
        String text = "a" + bags + "b" + thumbs + skin + "c\uD83D\uDE00";
        // The thumbs emoji is listed once without its skin-tone modifier, and the modifier is not
        // listed on its own.
        assertEquals("[" + bags + ", " + thumbs + ", \uD83D\uDE00]", Misc.extractEmojis(text));
        // filterEmojis drops only the shopping bags here; the thumbs, its modifier and the last
        // emoji stay in the text.
        assertEquals("ab" + thumbs + skin + "c\uD83D\uDE00", Misc.filterEmojis(text));
    }

    @Test
    public void clipboardGetsTheText() {
        Misc.setClipboardText("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void logcatWithoutLogcatFailsAndLeavesNoStaleDump() throws Exception {
        // The dump lives in TMPDIR, or /tmp when that is unset; a stale one is written first so
        // the test can see it removed.
        File dump = new File(System.getenv().getOrDefault("TMPDIR", "/tmp"), "syslog.txt");
        Files.write(dump.toPath(), "old".getBytes());
        Method getLogcat = Misc.class.getDeclaredMethod("getLogcat");
        Method saveLogcat = Misc.class.getDeclaredMethod("saveLogcat");
        getLogcat.setAccessible(true);
        saveLogcat.setAccessible(true);
        // While a dump file exists, getLogcat returns its name.
        assertEquals("syslog.txt", getLogcat.invoke(null));

        // With no logcat to run, saveLogcat returns an empty string and deletes the stale dump,
        // and the engine gets a log line with a null exit code.
        assertEquals("", saveLogcat.invoke(null));
        assertFalse(dump.exists());
        assertEquals("", getLogcat.invoke(null));
        assertEquals(Collections.singletonList("nativeLog(3,Logcat exit code null)"), Game.lines("nativeLog(3,Logcat"));
    }

    @Test
    public void activityAndInteractiveState() {
        assertTrue(Misc.isActivityCreated());
        assertTrue(Misc.isInteractive());
        // isInteractive follows the PowerManager and turns false once the device is set
        // non-interactive.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertFalse(Misc.isInteractive());
    }

    @Test
    public void gameLoadedTurnsOnStrictMode() {
        String before = StrictMode.getThreadPolicy().toString();
        Misc.OnGameLoaded();
        Game.idle();
        // The thread policy is compared as text before and after; any difference counts as strict
        // mode being on.
        assertNotEquals(before, StrictMode.getThreadPolicy().toString());
    }

    @Test
    public void javaTestCrashThrowsOnTheUiThread() {
        RuntimeException crash = assertThrows(RuntimeException.class, Misc::JavaTestCrash);
        assertEquals("Test java crash!", crash.getMessage());
    }

    @Test
    public void sharedMemoryHelperMakesADelegateLastClassLoader() {
        ClassLoader parent = getClass().getClassLoader();
        // The returned loader keeps the given parent, here the test's own class loader.
        assertSame(parent, SharedMemoryHelper.createClassLoader(parent, app.getFilesDir().getPath()).getParent());
    }
}
