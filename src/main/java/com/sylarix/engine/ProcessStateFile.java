/*
 * Keeps one small record in a 4096-byte memory-mapped file in the app's files directory, so a
 * record written during one process run can be read back in the next. initialize maps the file,
 * creating it zero-filled when it is missing or the wrong size. When the file already existed,
 * initialize copies the record left by the previous run into a snapshot that readPrevious returns.
 * write then overwrites the mapped region in place. A record is a 4-byte little-endian length, the
 * payload, and a CRC32 over both. The mapped buffer and the snapshot are shared under one lock,
 * and write does nothing until initialize has succeeded.
 */
package com.sylarix.engine;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.CRC32;

/**
 * Service store for ProcessStateSummary
 */
public final class ProcessStateFile {

    private static final String LOG_PREFIX = "[ProcessStateFile] ";
    private static final String FILE_NAME = "engine_process_state.bin";
    private static final int FILE_SIZE = 4096;
    /**
     * Caps the payload so a full record, 4 + 128 + 4 = 136 bytes, always fits inside the mapped
     * region.
     */
    private static final int MAX_DATA_SIZE = 128;

    /**
     * Stays null until initialize succeeds, and write checks it to drop records while nothing is
     * mapped.
     */
    private static MappedByteBuffer buffer;
    /**
     * Null when the file was new, or when the stored length or CRC was invalid.
     */
    private static byte[] previous;
    private static final Object lock = new Object();

    private ProcessStateFile() {}

    /**
     * CRC32 of the length header and the payload
     */
    private static int crc(ByteBuffer buffer, int dataLength) {
        // Absolute get calls leave the buffer position alone. For dataLength 16, bytes 0..19 are
        // checksummed and the CRC sits at offset 20.
        final byte[] payload = new byte[dataLength + 4];
        for (int index = 0; index < payload.length; index++) {
            payload[index] = buffer.get(index);
        }
        final CRC32 crc = new CRC32();
        crc.update(payload, 0, payload.length);
        // The cast keeps the low 32 bits, which is the same value that putInt stores, so the two
        // compare equal.
        return (int) crc.getValue();
    }

    /**
     * Create or reuse the file, map it and read the previous record
     */
    public static void initialize(Context context) {
        // Below API 30 or with no context nothing is mapped, so every later write is ignored.
        if (!isAvailable() || context == null) {
            return;
        }

        synchronized (lock) {
            if (buffer != null) {
                return;
            }

            try {
                final File file = new File(context.getFilesDir(), FILE_NAME);
                // A file of any other size is treated as new, and its contents are discarded.
                final boolean existing = file.exists() && file.length() == FILE_SIZE;
                try (RandomAccessFile raw = new RandomAccessFile(file, "rw")) {
                    if (!existing) {
                        // Truncating first and then writing zeros leaves the file exactly
                        // FILE_SIZE bytes long, so the mapping covers real file data. The sync
                        // flushes this before mapping.
                        raw.setLength(0);
                        raw.write(new byte[FILE_SIZE]);
                        raw.getFD().sync();
                    }
                    final MappedByteBuffer mapped = raw.getChannel()
                        .map(FileChannel.MapMode.READ_WRITE, 0, FILE_SIZE);
                    mapped.order(ByteOrder.LITTLE_ENDIAN);
                    previous = existing ? readLocked(mapped) : null;
                    // Assigned last so that a failure earlier in the block leaves buffer null. The
                    // mapping stays valid after the RandomAccessFile and its channel are closed.
                    buffer = mapped;
                }
            } catch (final Throwable throwable) {
                buffer = null;
                Logger.logWarning(LOG_PREFIX + "initialize failed: " + throwable);
            }
        }
    }

    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Read record from file
     */
    private static byte[] readLocked(ByteBuffer buffer) {
        final int dataLength = buffer.getInt(0);
        // A zero length, as in a freshly zeroed file, is rejected here. So is any length that
        // would make the CRC read fall outside the expected record.
        if (dataLength <= 0 || dataLength > MAX_DATA_SIZE) {
            return null;
        }
        if (buffer.getInt(4 + dataLength) != crc(buffer, dataLength)) {
            return null;
        }
        final byte[] data = new byte[dataLength];
        for (int index = 0; index < dataLength; index++) {
            data[index] = buffer.get(4 + index);
        }
        return data;
    }

    /**
     * Record read from the file at initialization
     */
    public static byte[] readPrevious() {
        synchronized (lock) {
            return previous;
        }
    }

    /**
     * Write record to file
     */
    public static void write(byte[] data) {
        // Null or oversized payloads are dropped silently rather than truncated.
        if (data == null || data.length > MAX_DATA_SIZE) {
            return;
        }

        synchronized (lock) {
            if (buffer == null) {
                return;
            }
            try {
                // The length is written first, then the payload, then the CRC last, so a record
                // cut off part way normally fails the CRC check in readLocked. Bytes left over
                // from an older, longer record stay after the new CRC but are ignored because the
                // length decides what is read.
                buffer.putInt(0, data.length);
                for (int index = 0; index < data.length; index++) {
                    buffer.put(4 + index, data[index]);
                }
                buffer.putInt(4 + data.length, crc(buffer, data.length));
            } catch (final Throwable throwable) {
                Logger.logWarning(LOG_PREFIX + "write failed: " + throwable);
            }
        }
    }
}
