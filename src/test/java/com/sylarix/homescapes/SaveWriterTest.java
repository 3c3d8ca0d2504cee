/*
 * Checks SaveWriter. Writes are refused before the game binds its service. Once bound, accepted
 * writes land in the file from the service's writer thread, with the previous content kept as a
 * .bak copy. A request with no path is refused.
 */
package com.sylarix.homescapes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sylarix.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SaveWriterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the service's writer thread to leave the expected bytes in the file. */
    private static void awaitContent(File file, byte[] expected) throws Exception {
        // Polls for up to 100 × 50 ms = 5 s for the file to exist with exactly the expected bytes,
        // then asserts once more so a timeout reports the real content.
        for (int i = 0; i < 100 && !(file.exists() && Arrays.equals(expected, Files.readAllBytes(file.toPath()))); i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void writesRotateAndRefusals() throws Exception {
        File save = new File(app.getFilesDir(), "save.dat");
        assertTrue(SaveWriter.isSupported());
        assertFalse(SaveWriter.isAvailable());
        // isSupported is already true, but until the game starts nothing is bound, so write
        // returns RESULT_UNAVAILABLE.
        assertEquals(SaveWriter.RESULT_UNAVAILABLE, SaveWriter.write(new byte[] {1}, save.getPath()));

        // The game binds the writer when it starts.
        Game.start();
        Game.idle();
        assertTrue(SaveWriter.isAvailable());

        byte[] first = "first save".getBytes();
        assertEquals(SaveWriter.RESULT_ACCEPTED, SaveWriter.write(first, save.getPath()));
        awaitContent(save, first);

        byte[] second = "second, longer save".getBytes();
        assertEquals(SaveWriter.RESULT_ACCEPTED, SaveWriter.write(second, save.getPath()));
        awaitContent(save, second);
        // After the second write, the .bak file holds the first save, so the previous content
        // survives the rotation.
        awaitContent(new File(save.getPath() + ".bak"), first);

        // A request without a path is rejected by the service.
        assertEquals(SaveWriter.RESULT_UNAVAILABLE, SaveWriter.write(second, null));
    }
}
