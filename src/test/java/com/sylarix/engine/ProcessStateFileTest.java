/*
 * Checks that ProcessStateFile keeps a record across a simulated restart and drops it once its
 * bytes are damaged. NextRun resets the class between starts and reads the raw file.
 */
package com.sylarix.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class ProcessStateFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File stateFile = new File(app.getFilesDir(), "engine_process_state.bin");

    @Test
    public void theFileKeepsARecordForTheNextRunAndDropsADamagedOne() throws Exception {
        // Before any write, the mapped file already has its full 4096 bytes.
        assertEquals(4096, stateFile.length());
        byte[] record = {1, 2, 3, 4, 5};
        ProcessStateFile.write(record);
        assertArrayEquals(record, NextRun.fileRecord(app));

        NextRun.start(app);
        assertArrayEquals(record, ProcessStateFile.readPrevious());

        try (RandomAccessFile file = new RandomAccessFile(stateFile, "rw")) {
            // The payload starts after the 4-byte length, so offset 6 is the third record byte: it
            // turns 3 into 9, and the next start must then return null.
            file.seek(6);
            file.write(9);
        }
        NextRun.start(app);
        assertNull(ProcessStateFile.readPrevious());
    }
}
