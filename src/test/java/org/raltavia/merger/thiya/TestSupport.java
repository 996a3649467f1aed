/*
 * Provides paths on Robolectric's external storage, real mp3 files made with ffmpeg, and polling
 * for work that finishes off the UI thread.
 */
package org.raltavia.merger.thiya;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

/** Files on the test's external storage, and waiting for work that runs off the UI thread. */
class TestSupport {

    static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the parent folders but not the file; callers create the file when they need it
        // to exist.
        file.getParentFile().mkdirs();
        return file;
    }

    /** A real mp3 of the given length, made with this machine's ffmpeg. */
    static File mp3(String path, int seconds) throws Exception {
        File file = storage(path);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds,
                file.getPath()).inheritIO().start();
        // A nonzero ffmpeg exit fails the test here, and -y lets a rerun overwrite the file.
        assertTrue(p.waitFor() == 0);
        return file;
    }

    static void until(Callable<Boolean> condition) throws Exception {
        // Polls up to 600 times with 50 ms sleeps, about 30 s. Each round first runs queued
        // main-looper work, so results posted from background threads can arrive.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
