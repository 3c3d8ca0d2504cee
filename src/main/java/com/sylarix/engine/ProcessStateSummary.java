/*
 * Tracks the app's lifecycle as bit flags plus the time of the last change. Each change is packed
 * with the pid into a 16-byte record. update and the mark methods publish that record to
 * ActivityManager.setProcessStateSummary, to ProcessStateFile, to the log and to native code.
 * decode, classify and fromFile interpret records, such as the one the previous process left in
 * ProcessStateFile. The layout is two magic bytes, a version byte, a state byte, a little-endian
 * int pid and a long time in milliseconds. State, time and the last written record are shared
 * under one lock, and the write path does nothing below API 30.
 */
package com.sylarix.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Unified App state
 */
public final class ProcessStateSummary {

    private static final String LOG_PREFIX = "[ProcessStateSummary] ";

    /** Results of classify() */
    public static final int CLASS_UNKNOWN = 0;
    public static final int CLASS_BACKGROUND = 1;
    public static final int CLASS_FOREGROUND = 2;

    /** STATE: bits of process state */
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_VISIBLE = 2;
    public static final int STATE_APP_LAUNCHED = 4;
    public static final int STATE_FOCUSED = 8;
    public static final int STATE_LAUNCHING = 16;
    public static final int STATE_CREATING = 32;

    /** Header magic bytes and format version */
    private static final byte MAGIC_0 = (byte) 0xe5;
    private static final byte MAGIC_1 = (byte) 0x5e;
    public static final int VERSION = 2;
    /**
     * 2 magic + 1 version + 1 state + 4 pid + 8 time = 16 bytes.
     */
    public static final int SIZE = 16;

    /**
     * Starts at 0, and a stateTimeMs of 0 tells update that no timestamp has been taken yet.
     */
    private static int state;
    private static long stateTimeMs;
    private static byte[] lastWritten;
    private static final Object lock = new Object();

    private ProcessStateSummary() {}

    /** Classify bytes into CLASS_* code */
    public static int classify(byte[] data) {
        final Decoded decoded = decode(data);
        if (decoded == null) {
            return CLASS_UNKNOWN;
        }
        // A creating or launching record counts as foreground even without the active and focused
        // bits.
        if (decoded.isLaunching()) {
            return CLASS_FOREGROUND;
        }
        return decoded.isForeground() ? CLASS_FOREGROUND : CLASS_BACKGROUND;
    }

    /** Parse byte array */
    public static Decoded decode(byte[] data) {
        // Arrays longer than SIZE are accepted, and bytes past offset 15 are ignored.
        if (data == null || data.length < SIZE) {
            return null;
        }
        // Masking turns the signed version byte into 0..255, and a record with any other version
        // is rejected.
        if (data[0] != MAGIC_0 || data[1] != MAGIC_1 || (data[2] & 0xFF) != VERSION) {
            return null;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) buffer).position(3);
        final int state = buffer.get() & 0xFF;
        final int pid = buffer.getInt();
        final long stateTime = buffer.getLong();
        return new Decoded(VERSION, state, pid, stateTime);
    }

    public static String describe(byte[] data) {
        if (data == null) {
            return "null";
        }
        final Decoded decoded = decode(data);
        if (decoded != null) {
            return decoded.toString();
        }
        return "undecodable, " + data.length + " bytes, hex=" + toHex(data);
    }

    public static byte[] encode(int state, int pid, long stateTime) {
        final ByteBuffer buffer = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(MAGIC_0);
        buffer.put(MAGIC_1);
        buffer.put((byte) VERSION);
        // Only the low 8 bits are stored, so flags above 128 would be lost; the six defined flags
        // fit.
        buffer.put((byte) (state & 0xFF));
        buffer.putInt(pid);
        buffer.putLong(stateTime);
        return buffer.array();
    }

    /**
     * Returns the previous run's raw record only if it decodes, carries the given pid and, when
     * maxTimeMs > 0, was stamped no later than maxTimeMs. For example, a record with pid 1234 and
     * time 5000, checked against pid 1234 and maxTimeMs 4000, gives null.
     */
    public static byte[] fromFile(int pid, long maxTimeMs) {
        final byte[] data = ProcessStateFile.readPrevious();
        final Decoded decoded = decode(data);
        if (decoded == null || pid <= 0 || decoded.pid != pid) {
            return null;
        }
        if (maxTimeMs > 0 && decoded.stateTimeMs > maxTimeMs) {
            return null;
        }
        return data;
    }

    /**
     * Reads the last record this process published, not the file snapshot.
     */
    public static String getStateName() {
        if (!isAvailable()) {
            return "";
        }
        final byte[] data;
        synchronized (lock) {
            data = lastWritten;
        }
        final Decoded decoded = decode(data);
        return decoded != null ? decoded.stateName() : "";
    }

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static void markActivityCreating() {
        update(STATE_CREATING, 0);
    }

    public static void markActivityStarted() {
        // Clearing CREATING and LAUNCHING lets stateName move on to the paused, stopped, unfocused
        // and active names.
        update(STATE_VISIBLE, STATE_LAUNCHING | STATE_CREATING);
    }

    public static void markAppLaunched() {
        update(STATE_APP_LAUNCHED, 0);
    }

    public static void markLaunching() {
        update(STATE_LAUNCHING, 0);
    }

    /** Dispatch changed event state to native layer */
    private static void notifyNative(byte[] data) {
        // Native side can only be called once the libraries are loaded
        if (!NativeThread.getInstance().isLibrariesLoaded()) {
            return;
        }
        final Decoded decoded = decode(data);
        if (decoded == null) {
            return;
        }
        // Values are taken here so the GL thread receives the state of this update, not a later
        // one.
        final String stateName = decoded.stateName();
        final int stateBits = decoded.state;
        Engine.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Engine.nativeOnActivityStateChanged(stateName, stateBits);
            }
        });
    }

    public static String toHex(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        // Each byte becomes its high nibble then its low nibble, and the & 0xF after the shift
        // drops sign extension. For example, 0xe5 gives "e5".
        final char[] hex = "0123456789abcdef".toCharArray();
        final char[] out = new char[data.length * 2];
        for (int index = 0; index < data.length; index++) {
            out[index * 2] = hex[(data[index] >> 4) & 0xF];
            out[index * 2 + 1] = hex[data[index] & 0xF];
        }
        return new String(out);
    }

    public static void update(int setFlags, int clearFlags) {
        if (!isAvailable()) {
            return;
        }
        try {
            final byte[] data;
            synchronized (lock) {
                // Example: from CREATING (32), markActivityStarted computes (32 | 2) & ~48 = 2,
                // which is VISIBLE only.
                final int newState = (state | setFlags) & ~clearFlags;
                // The time changes only when the bits change, or on the very first call so that a
                // timestamp always exists.
                if (newState != state || stateTimeMs == 0) {
                    state = newState;
                    stateTimeMs = System.currentTimeMillis();
                }
                data = encode(state, android.os.Process.myPid(), stateTimeMs);
                // An identical record (same bits, pid and time) is not republished, so repeated
                // marks without a change cost no writes, logs or native calls.
                if (Arrays.equals(data, lastWritten)) {
                    return;
                }
                // Recorded before the two writes, so a later identical update is skipped even if
                // the system write below threw.
                lastWritten = data;
                // The file store and the system are written under the lock so their order follows
                // lastWritten. The log and native call run outside the lock.
                ProcessStateFile.write(data);
                write(data);
            }
            Logger.logInfo(LOG_PREFIX + describe(data));
            notifyNative(data);
        } catch (final Throwable throwable) {
            Logger.logWarning(LOG_PREFIX + "update failed: " + throwable);
        }
    }

    private static void write(byte[] data) {
        // Without a context only the system summary is skipped, because the file write has already
        // happened.
        final Context context = Engine.getContext();
        if (context == null) {
            return;
        }
        final ActivityManager manager = (ActivityManager)
            context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        // Stores the bytes with the system (API 30+), which reports them in ApplicationExitInfo
        // after this process ends.
        manager.setProcessStateSummary(data);
    }

    /** Item of ProcessStateSummary */
    public static final class Decoded {

        public final int version;
        public final int state;
        public final int pid;
        public final long stateTimeMs;

        public Decoded(int version, int state, int pid, long stateTimeMs) {
            this.version = version;
            this.state = state;
            this.pid = pid;
            this.stateTimeMs = stateTimeMs;
        }

        /**
         * True if any bit of flag is set, so passing combined flags acts as an OR.
         */
        public boolean has(int flag) {
            return (flag & state) != 0;
        }

        public boolean isForeground() {
            return has(STATE_ACTIVE) && has(STATE_FOCUSED);
        }

        public boolean isLaunching() {
            return has(STATE_LAUNCHING) || has(STATE_CREATING);
        }

        /**
         * Precedence is creating, then launching, then inactive (paused if visible, else stopped),
         * then unfocused, then launched. For example, state 9 (ACTIVE|FOCUSED) gives "starting",
         * and 13 gives "active".
         */
        public String stateName() {
            if (has(STATE_CREATING)) {
                return "creating";
            }
            if (has(STATE_LAUNCHING)) {
                return "launching";
            }
            if (!has(STATE_ACTIVE)) {
                return has(STATE_VISIBLE) ? "paused" : "stopped";
            }
            if (!has(STATE_FOCUSED)) {
                return "unfocused";
            }
            return has(STATE_APP_LAUNCHED) ? "active" : "starting";
        }

        @Override
        public String toString() {
            return "v" + version
                + " state=" + stateName() + "(" + state + ")"
                + " pid=" + pid
                + " stateTimeMs=" + stateTimeMs;
        }
    }
}
