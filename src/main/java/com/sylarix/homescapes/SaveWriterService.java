/*
 * Runs save-file writes for a client that binds and sends a Binder transaction carrying a shared
 * memory snapshot, a target path, its length, a CRC32 and a sequence number. accept runs on the
 * calling Binder thread: it takes an exclusive file lock beside the save file, counts the request
 * as pending and posts write to one background HandlerThread, so writes run one at a time in
 * arrival order. write drops snapshots that a later request superseded, checks the CRC of the
 * shared bytes, replaces the file by rename rotation through .bak, .tmp and .buf siblings,
 * re-reads it to verify and records failures for later replies. The lock and the service are
 * released once nothing is pending.
 */
package com.sylarix.homescapes;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.zip.CRC32;

/**
 * SharedMemory and its map and unmap calls are available from this API level on.
 */
@TargetApi(Build.VERSION_CODES.O_MR1)
public class SaveWriterService extends Service {

    /**
     * Bundle keys of a write request; memory and path are required, while absent numeric keys read
     * as 0.
     */
    static final String KEY_MEMORY = "memory";
    static final String KEY_PATH = "path";
    static final String KEY_LENGTH = "length";
    static final String KEY_CRC = "crc";
    static final String KEY_SEQ = "seq";

    /**
     * First int of the reply, telling whether the request was queued, not whether the write
     * succeeded.
     */
    static final int RESULT_ACCEPTED = 0;
    static final int RESULT_REJECTED = 1;

    /**
     * The only transaction code onTransact handles; any other code returns false.
     */
    static final int TRANSACTION_WRITE = IBinder.FIRST_CALL_TRANSACTION + 0;

    /**
     * Delay after each start command before the service checks whether it can stop.
     */
    private static final long IDLE_STOP_DELAY_MS = 10000;
    /**
     * Bounds each wake lock hold, so one accepted request keeps the device awake for at most 60 s.
     */
    private static final long WAKE_LOCK_TIMEOUT_MS = 60_000;

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILED_TO_CREATE_TMP_FILE = 2;
    private static final int STATUS_FAILED_TO_VALIDATE_TMP_FILE = 4;
    private static final int STATUS_FAILED_TO_RENAME_TMP_FILE = 5;
    private static final int STATUS_FAILED_UNSPECIFIED = 6;

    private HandlerThread mThread;
    private Handler mHandler;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Requests accepted but not yet finished by write; the lock file stays held while this is
     * above zero.
     */
    private int mPendingCount = 0;
    private RandomAccessFile mLockFile;
    private FileLock mLock;
    /**
     * Sequence number of the most recently accepted request, by arrival rather than numeric size;
     * write compares against it to skip stale snapshots.
     */
    private int mLatestSeq = 0;
    /**
     * Sequence and status of the last failed write; they stay set after later successes and are
     * copied into every accepted reply.
     */
    private int mLastFailedSeq = 0;
    private int mLastFailedStatus = STATUS_SUCCESS;
    /**
     * Start id from the latest onStartCommand; 0 means the service was only bound, never started.
     */
    private int mLastStartId = 0;

    private final Binder mBinder = new Binder() {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            if (code != TRANSACTION_WRITE) {
                return false;
            }
            Bundle params = data.readBundle(SaveWriterService.class.getClassLoader());
            // Filled by accept with the last failed seq and status; left as zeros when the request
            // is rejected.
            int[] state = new int[2];
            int result = accept(params, state);
            // reply is null for one-way calls, in which case the outcome is not returned.
            if (reply != null) {
                reply.writeInt(result);
                reply.writeInt(state[0]);
                reply.writeInt(state[1]);
            }
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Validates and queues one request. The shared memory is closed here on rejection and by the
     * queued write otherwise, so ownership of the region passes to that task.
     */
    private int accept(Bundle params, int[] state) {
        SharedMemory memory = params != null ? params.getParcelable(KEY_MEMORY) : null;
        String path = params != null ? params.getString(KEY_PATH) : null;
        if (memory == null || path == null) {
            Log.e("SylarixSaveWriter", "invalid write request");
            if (memory != null) {
                memory.close();
            }
            return RESULT_REJECTED;
        }
        final int seq = params.getInt(KEY_SEQ);
        final int length = params.getInt(KEY_LENGTH);
        final long crc = params.getLong(KEY_CRC);
        long lockStart = SystemClock.uptimeMillis();
        // The monitor serialises lock setup and counters with write; FileChannel.lock blocks until
        // granted, so tookMs includes any wait for another holder.
        synchronized (this) {
            try {
                // The lock is only taken when none is held, so its file is named after the path of
                // the request that found none; later requests reuse it while writes are pending.
                if (mLock == null) {
                    mLockFile = new RandomAccessFile(path + ".lock", "rw");
                    mLock = mLockFile.getChannel().lock();
                }
                ++mPendingCount;
                // A later request overwrites this: with seq 5 queued and seq 6 accepted before 5
                // runs, write skips 5 and only 6 reaches disk.
                mLatestSeq = seq;
                state[0] = mLastFailedSeq;
                state[1] = mLastFailedStatus;
            } catch (IOException e) {
                Log.e("SylarixSaveWriter", "write #" + seq + ": can't lock save files: " + e);
                closeLockFile();
                memory.close();
                return RESULT_REJECTED;
            }
        }
        // Each acquire here is matched by one release at the end of write; the wake lock is
        // reference counted.
        if (mWakeLock != null) {
            mWakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
        }
        long tookMs = SystemClock.uptimeMillis() - lockStart;
        Log.i("SylarixSaveWriter", "write #" + seq + ": accepted"
                + ", size=" + length + ", lock " + tookMs + " ms");
        mHandler.post(() -> write(seq, memory, path, length, crc));
        return RESULT_ACCEPTED;
    }

    private void closeLockFile() {
        try {
            if (mLock != null) {
                mLock.release();
            }
        } catch (IOException e) {
            Log.w("SylarixSaveWriter", "release lock: " + e);
        }
        try {
            if (mLockFile != null) {
                mLockFile.close();
            }
        } catch (IOException e) {
            Log.w("SylarixSaveWriter", "close lock file: " + e);
        }
        mLock = null;
        mLockFile = null;
    }

    /**
     * CRC32.update(ByteBuffer) consumes the buffer up to its limit, so callers pass a duplicate to
     * keep the original position.
     */
    private static long crc32(ByteBuffer buf) {
        CRC32 crc = new CRC32();
        crc.update(buf);
        return crc.getValue();
    }

    /**
     * Writes the remaining bytes of data to out, replacing its contents, and syncs them to
     * storage; any error, unchecked ones included, yields false.
     */
    private static boolean dump(ByteBuffer data, File out) {
        try (FileOutputStream stream = new FileOutputStream(out)) {
            FileChannel channel = stream.getChannel();
            // A channel write may store fewer bytes than remain, so it repeats until the buffer is
            // empty.
            while (data.hasRemaining()) {
                channel.write(data);
            }
            // The sync makes the bytes durable before a later rename exposes the file under the
            // main name.
            stream.getFD().sync();
        } catch (Throwable e) {
            Log.e("SylarixSaveWriter", "dump " + out + ": " + e);
            return false;
        }
        return true;
    }

    private static void emulateSlowDisk(int seq) {
    }

    private synchronized int getPendingCount() {
        return mPendingCount;
    }

    private void stopIfIdle() {
        int startId;
        synchronized (this) {
            // A start id of 0 means the service was only bound, so there is no start request to
            // end.
            if (mPendingCount > 0 || mLastStartId == 0) {
                return;
            }
            startId = mLastStartId;
        }
        // Only the most recent start request can stop the service.
        // Queued writes keep the service alive until they finish.
        stopSelf(startId);
    }

    /**
     * Re-reads the file from disk and compares size, then CRC; the size check avoids reading a
     * file that cannot match.
     */
    private static boolean verify(String path, int length, long crc) {
        File file = new File(path);
        if (file.length() != length) {
            return false;
        }
        long fileCrc;
        CRC32 compute = new CRC32();
        byte[] buffer = new byte[64 * 1024];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                compute.update(buffer, 0, read);
            }
            fileCrc = compute.getValue();
        } catch (Throwable e) {
            Log.e("SylarixSaveWriter", "verify: " + e);
            return false;
        }
        return fileCrc == crc;
    }

    /**
     * Runs on the writer thread. Each path through it closes the shared memory, decrements
     * mPendingCount, releases the wake lock hold taken by accept and calls stopIfIdle.
     */
    private void write(int seq, SharedMemory memory, String path, int length, long crc) {
        long writeStart = SystemClock.uptimeMillis();
        int status;
        boolean skipped = false;
        try {
            synchronized (this) {
                // Only the request whose seq matches the latest accepted one is written.
                skipped = seq != mLatestSeq;
            }
            // A skip counts as success, so it does not overwrite the recorded failure.
            if (skipped) {
                // Newer snapshot already queued, skip this one.
                status = STATUS_SUCCESS;
            } else {
                // The length claimed by the client must fit inside the region before the mapping
                // is limited to it.
                if (memory.getSize() < length) {
                    status = STATUS_FAILED_UNSPECIFIED;
                    Log.e("SylarixSaveWriter", "write #" + seq + ": shared memory is too small");
                } else {
                    ByteBuffer data = memory.mapReadOnly();
                    try {
                        ((Buffer) data).limit(length);
                        // Checks the received bytes against the client's CRC before touching disk,
                        // so a damaged transfer leaves the files unchanged.
                        if (crc32(data.duplicate()) != crc) {
                            status = STATUS_FAILED_UNSPECIFIED;
                            Log.e("SylarixSaveWriter", "write #" + seq + ": crc mismatch after transfer");
                        } else {
                            emulateSlowDisk(seq);
                            // verify reads the main file back from disk, so a rotation that
                            // returned success can still end as a validation failure.
                            status = writeRotated(path, data);
                            if (status == STATUS_SUCCESS && !verify(path, length, crc)) {
                                status = STATUS_FAILED_TO_VALIDATE_TMP_FILE;
                                Log.e("SylarixSaveWriter", "write #" + seq + ": verification failed");
                            }
                        }
                    } finally {
                        SharedMemory.unmap(data);
                    }
                }
            }
        } catch (Throwable e) {
            status = STATUS_FAILED_UNSPECIFIED;
            Log.e("SylarixSaveWriter", "write #" + seq + ": " + e);
        } finally {
            // Closed on every outcome, since accept handed the region to this task.
            memory.close();
        }
        int pending;
        synchronized (this) {
            if (status != STATUS_SUCCESS) {
                mLastFailedSeq = seq;
                mLastFailedStatus = status;
            }
            pending = --mPendingCount;
            // The last pending write releases the file lock so another process can take it.
            if (pending == 0) {
                closeLockFile();
            }
        }
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (skipped) {
            Log.i("SylarixSaveWriter", "write #" + seq + ": skipped, newer snapshot is queued");
        } else {
            Log.i("SylarixSaveWriter", "write #" + seq + ": status=" + status
                    + ", size=" + length + ", crc=" + Long.toHexString(crc)
                    + ", write+fsync+verify=" + (SystemClock.uptimeMillis() - writeStart)
                    + " ms, pending=" + pending);
        }
        // Stops the service only if no writes are queued and it was started.
        stopIfIdle();
    }

    /**
     * Replaces the file at path with data while keeping the previous version at path.bak, using
     * path.tmp to park the old backup and path.buf as the staging copy. Returns STATUS_SUCCESS
     * only when a main file exists at the end.
     */
    private static int writeRotated(String path, ByteBuffer data) {
        File main = new File(path);
        File bak = new File(path + ".bak");
        File tmp = new File(path + ".tmp");
        File buf = new File(path + ".buf");

        int status = STATUS_SUCCESS;
        // A leftover .tmp from an interrupted rotation is removed so it is not later taken for the
        // parked backup.
        if (tmp.exists()) {
            tmp.delete();
        }

        if (!dump(data.duplicate(), buf)) {
            Log.e("SylarixSaveWriter", "error dump save to buf " + buf);
            buf.delete();
            // Fallback when .buf cannot be written: the new data goes to .bak, overwriting the old
            // backup, then main moves to .buf, .bak becomes main and .buf becomes .bak, ending
            // with main new and .bak the previous main.
            if (!dump(data.duplicate(), bak)) {
                Log.e("SylarixSaveWriter", "error dump save to bak (fallback) " + bak);
                bak.delete();
                return STATUS_FAILED_TO_CREATE_TMP_FILE;
            }
            if (main.exists() && !main.renameTo(buf)) {
                Log.w("SylarixSaveWriter", "can't move main->buf (fallback)");
            }
            if (bak.renameTo(main)) {
                if (buf.exists() && !buf.renameTo(bak)) {
                    Log.w("SylarixSaveWriter", "can't move buf->bak (fallback)");
                }
            } else {
                Log.e("SylarixSaveWriter", "can't move bak->main (fallback)");
                status = STATUS_FAILED_TO_RENAME_TMP_FILE;
            }
        } else {
            // Set when there was no main file and the data was written to it directly.
            boolean mainWritten = false;
            // Normal rotation parks the old .bak in .tmp and moves main to .bak; then .buf becomes
            // main and the parked file moves to .buf. With main=v2 and bak=v1, writing v3 ends
            // with main=v3, bak=v2, buf=v1.
            if (main.exists()) {
                if (bak.exists() && !bak.renameTo(tmp)) {
                    Log.w("SylarixSaveWriter", "can't move bak->tmp");
                }
                if (!main.renameTo(bak)) {
                    Log.w("SylarixSaveWriter", "can't move main->bak");
                    // If main could not move, the parked backup is put back so .bak is not lost.
                    if (!bak.exists() && tmp.exists() && !tmp.renameTo(bak)) {
                        Log.w("SylarixSaveWriter", "can't move tmp->bak");
                    }
                }
            } else if (dump(data.duplicate(), main)) {
                mainWritten = true;
            } else {
                Log.w("SylarixSaveWriter", "can't copy buf->main");
            }
            // Reached after rotation, or when main was absent and writing it directly failed;
            // either way the staged .buf becomes main. When main was written directly, .buf stays
            // as a copy.
            if (!mainWritten) {
                if (buf.renameTo(main)) {
                    if (tmp.exists() && !tmp.renameTo(buf)) {
                        Log.w("SylarixSaveWriter", "can't move tmp->buf");
                    }
                } else {
                    Log.e("SylarixSaveWriter", "can't move buf->main");
                    status = STATUS_FAILED_TO_RENAME_TMP_FILE;
                }
            }
        }

        // Catches a rename sequence that reported no error yet left no main file.
        if (status == STATUS_SUCCESS && !main.exists()) {
            Log.w("SylarixSaveWriter", "status success but main file is missing on disk");
            return STATUS_FAILED_TO_RENAME_TMP_FILE;
        }

        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread runs the queued writes in order, so no two writes touch the files at once.
        mThread = new HandlerThread("SaveWriter");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (power != null) {
            mWakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "sylarix:SaveWriter");
            // Reference counting lets overlapping requests each hold the wake lock until their own
            // write releases it.
            mWakeLock.setReferenceCounted(true);
        }
        Log.i("SylarixSaveWriter", "service created, pid=" + android.os.Process.myPid());
    }

    @Override
    public void onDestroy() {
        Log.i("SylarixSaveWriter", "service destroyed, pending=" + getPendingCount());
        // quitSafely lets messages already due finish but drops delayed ones, such as pending idle
        // checks.
        mThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            mLastStartId = startId;
        }
        // Lets a started service with no writes stop after the delay; queued writes call
        // stopIfIdle themselves when done.
        mHandler.postDelayed(() -> stopIfIdle(), IDLE_STOP_DELAY_MS);
        return START_NOT_STICKY;
    }

}
