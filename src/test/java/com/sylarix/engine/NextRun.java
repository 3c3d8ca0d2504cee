package com.sylarix.engine;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** Test helpers for ProcessStateFile: a new process, and the record its file holds. */
final class NextRun {
    private NextRun() {
    }

    /** The next process: ProcessStateFile starts over and maps the file again. */
    static void start(Context context) throws Exception {
        for (String name : new String[] {"buffer", "previous"}) {
            Field field = ProcessStateFile.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ProcessStateFile.initialize(context);
    }

    /** The record the state file holds now: its length, then its payload. */
    static byte[] fileRecord(Context context) throws Exception {
        File stateFile = new File(context.getFilesDir(), "engine_process_state.bin");
        ByteBuffer file = ByteBuffer.wrap(Files.readAllBytes(stateFile.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        byte[] record = new byte[file.getInt(0)];
        file.position(4);
        file.get(record);
        return record;
    }
}
