/*
 * Tests the library's helper classes one by one: log routing, the move of global variables stored
 * in shared preferences, file copying and deleting, crash dumps, JNI wrapper callbacks and
 * exception descriptions, and the game center's default answers. Engine lines are cleared before
 * each test, and tests that need the engine start the game and clear the lines again. File and
 * dump tests work inside a temporary folder that JUnit makes fresh for each test.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sylarix.Game;
import com.sylarix.homescapes.GoogleGameActivity;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class LibUtilitiesTest {
    /**
     * A new empty directory for each test, removed by JUnit when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void clearEngineLines() {
        EngineLines.clear();
    }

    /**
     * Gets the newest logcat entry under the engine's tag; this fails if nothing was logged under
     * that tag.
     */
    private static ShadowLog.LogItem lastEngineLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SylarixEngine");
        return logs.get(logs.size() - 1);
    }

    @Test
    public void loggerWritesToTheEngineWhileAGLThreadExistsAndToLogcatOtherwise() {
        ActivityController<GoogleGameActivity> game = Game.start();
        Logger.logWarning("low memory");
        // With the game running, a warning goes to the engine as nativeLog with level 2.
        assertEquals(Collections.singletonList("nativeLog(2,low memory)"), Game.lines("nativeLog(2,"));

        // Once the activity is destroyed, logging falls back to logcat under the engine tag with
        // error priority.
        game.pause().stop().destroy();
        Logger.logError("no engine");
        ShadowLog.LogItem last = lastEngineLog();
        assertEquals("no engine", last.msg);
        assertEquals(android.util.Log.ERROR, last.type);
    }

    private static GlobalVarsMigration.Entry entry(String name, String type) {
        GlobalVarsMigration.Entry entry = new GlobalVarsMigration.Entry();
        entry.name = name;
        entry.type = type;
        return entry;
    }

    @Test
    public void globalVarsRoundTripWithTheirTypesAndABadEntryChangesNothing() {
        SharedPreferences prefs = Sylarix.getPreferences();
        // One key of each preference type, including a string set; commit writes them before the
        // reads below.
        prefs.edit().clear().putBoolean("sound", true).putInt("level", 12).putLong("coins", 1L << 40)
                .putFloat("volume", 0.5f).putString("name", "Ann").putStringSet("set", Collections.singleton("x")).commit();

        Map<String, String> types = new HashMap<>();
        GlobalVarsMigration.Entry[] all = GlobalVarsMigration.getAll();
        for (GlobalVarsMigration.Entry entry : all) {
            if (entry != null) {
                types.put(entry.name, entry.type);
            }
        }
        // The six keys give six slots but only five typed names, and no entry names the string
        // set; 1L << 40 needs 64 bits and is typed "int64".
        assertEquals(6, all.length);
        assertEquals("{coins=int64, level=int, name=string, sound=bool, volume=float}", new TreeMap<>(types).toString());

        GlobalVarsMigration.Entry level = entry("level", "int");
        // The value is given through longValue even for the "int" type, and it is read back as the
        // int 13.
        level.longValue = 13;
        GlobalVarsMigration.Entry name = entry("name", "string");
        name.stringValue = "Bo";
        // A null element is allowed, and afterwards only the two given keys remain, so setAll
        // replaces the stored values rather than adding to them.
        assertTrue(GlobalVarsMigration.setAll(new GlobalVarsMigration.Entry[] {level, null, name}));
        // The preference writes are only checked after an idle.
        Game.idle();
        assertEquals(2, prefs.getAll().size());
        assertEquals(13, prefs.getInt("level", 0));
        assertEquals("Bo", prefs.getString("name", null));

        // One entry of type "double" makes setAll return false and leaves the stored values as
        // they were.
        assertFalse(GlobalVarsMigration.setAll(new GlobalVarsMigration.Entry[] {level, entry("odd", "double")}));
        assertFalse(GlobalVarsMigration.setAll(null));
        assertEquals(2, prefs.getAll().size());
    }

    @Test
    public void filesAreCopiedAndDeletedWithTheirTree() throws Exception {
        File source = folder.newFile("a.txt");
        Files.write(source.toPath(), "new".getBytes());
        File dir = folder.newFolder("tree", "sub");
        File old = new File(dir, "a.txt");
        Files.write(old.toPath(), "much older content".getBytes());

        // Copying into a directory writes the file under its own name there.
        assertTrue(FileUtils.copyFile(source, dir));
        // The old file is fully replaced: its 18 bytes become the 3 bytes of "new".
        assertArrayEquals("new".getBytes(), Files.readAllBytes(old.toPath()));
        // A missing source makes copyFile return false.
        assertFalse(FileUtils.copyFile(new File(folder.getRoot(), "missing"), new File(dir, "b.txt")));

        FileUtils.deleteFile(source);
        assertFalse(source.exists());
        // deleteDirectory leaves a plain file in place.
        FileUtils.deleteDirectory(old);
        assertTrue(old.exists());
        // Called on a directory, it removes the whole tree, including the subfolder and the file
        // in it.
        FileUtils.deleteDirectory(dir.getParentFile());
        assertFalse(dir.getParentFile().exists());
    }

    @Test
    public void dumpsNeedAValidDirectory() throws Exception {
        Game.start();
        EngineLines.clear();
        // Without init, and after init with a path that does not exist, neither the setup nor the
        // dump reaches the engine.
        DumpMaker.createDump();
        DumpMaker.init(new File(folder.getRoot(), "missing"));
        DumpMaker.createDump();
        assertEquals(Collections.emptyList(), Game.lines("nativeInitBreakpad", "nativeCreateBreakpadDump"));

        DumpMaker.init(folder.getRoot());
        DumpMaker.createDump();
        // With an existing directory, its path goes to the engine's setup, and createDump then
        // reaches the engine.
        assertEquals(Arrays.asList("nativeInitBreakpad(" + folder.getRoot().getPath() + ")", "nativeCreateBreakpadDump()"),
                Game.lines("nativeInitBreakpad", "nativeCreateBreakpadDump"));
    }

    @Test
    public void jniWrapperCallbacksAndExceptionsWorkAsTheEngineCallsThem() throws Exception {
        Game.start();
        EngineLines.clear();
        JniWrapperTests.callbackNativeMethods();
        // The threaded variant adds two more object-argument callbacks with the same values.
        JniWrapperTests.callbackNativeMethodsThreads();
        assertEquals(Arrays.asList("nativePrimitiveNoArgs()", "nativePrimitiveArgs(true,G,121,3456,1113456,1113456,99.25,276.125)",
                "nativePrimitiveArrayArgs(1,1,1,1,1,1,1,1)", "nativePrimitiveObjectArgs(123,1,1,1)", "nativeReturnObject()",
                "nativePrimitiveObjectArgs(123,1,1,1)", "nativePrimitiveObjectArgs(123,1,1,1)"), EngineLines.all());

        Exception thrown = assertThrows(Exception.class, JniWrapperTests::throwExceptionStaticMethod);
        assertEquals("Some Error", thrown.getMessage());
        // Constructing the test class with this byte argument must throw.
        assertThrows(Exception.class, () -> new JniWrapperTests((byte) 1));

        // A null exception is described as the text "null".
        assertEquals("null", JniWrapperHelpers.getExceptionDesription(null));
        Exception cause = new IllegalStateException("inner");
        cause.setStackTrace(new StackTraceElement[] {new StackTraceElement("C", "m", "C.java", 3)});
        Exception outer = new RuntimeException("outer", cause);
        outer.setStackTrace(new StackTraceElement[] {new StackTraceElement("O", "n", "O.java", 7)});
        // Each level gives its message, " : ", then each stack frame followed by "->", and then
        // "caused by : " and the cause's own description.
        assertEquals("outer : O.n(O.java:7)->caused by : inner : C.m(C.java:3)->", JniWrapperHelpers.getExceptionDesription(outer));
    }

    @Test
    public void gameCenterWithoutAnImplementationAnswersDefaults() {
        // Initialised with no implementation, every query below returns a default: false, -1,
        // empty strings, no friend ids and a friend with empty fields.
        SylarixGameCenter.init(null);
        SylarixGameCenter.showAuth();
        SylarixGameCenter.setLeaderboardScore("board", 10);
        assertFalse(SylarixGameCenter.isSupported() || SylarixGameCenter.isAuthenticated() || SylarixGameCenter.loadFriends()
                || SylarixGameCenter.isLoadingFriends() || SylarixGameCenter.hasFriends());
        assertEquals(-1, SylarixGameCenter.getErrorCode());
        assertEquals("", SylarixGameCenter.getPlayerName() + SylarixGameCenter.getPlayerId() + SylarixGameCenter.getPlayerPicUrl());
        assertEquals(0, SylarixGameCenter.getFriendIds().length);
        SylarixGameCenter.Friend friend = SylarixGameCenter.getFriend("f1");
        assertEquals("", friend.getId() + friend.getNickname() + friend.getPicUrl());
    }
}
