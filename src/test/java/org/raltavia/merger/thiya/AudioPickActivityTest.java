/*
 * Runs the audio picker under Robolectric from the exact Intent that MainActivity's Add button
 * starts, so the extras under test are the ones MainActivity really sends. The scan runs off the
 * UI thread, so every check first waits for the expected row count. Rows are found by their shown
 * name, and the picker's result is passed back to MainActivity by hand through receiveResult.
 */
package org.raltavia.merger.thiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.raltavia.merger.thiya.TestSupport.storage;
import static org.raltavia.merger.thiya.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltavia.merger.thiya.activity.AudioPickActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AudioPickActivityTest {

    /** Opens the picker with the request Add makes and waits for its scan to list count files. */
    static AudioPickActivity open(Intent request, int count) throws Exception {
        // setup() runs the create, start and resume steps, which begins the first scan.
        AudioPickActivity picker = Robolectric.buildActivity(AudioPickActivity.class, request).setup().get();
        waitForRows(picker, count);
        return picker;
    }

    static void waitForRows(AudioPickActivity picker, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_audio_pick);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts laid-out child views, not adapter items.
                return list.getChildCount() == count;
            }
        });
    }

    static CheckedTextView row(AudioPickActivity picker, String name) {
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_audio_pick);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getChildAt(i);
            if (row.getText().toString().equals(name)) {
                return row;
            }
        }
        // A name that is not shown fails the test at once instead of returning null.
        throw new AssertionError(name + " not listed");
    }

    static Intent addRequest(MainActivity main) {
        main.findViewById(R.id.addVideos).performClick();
        // Captures the Intent that Add started without running the picker it names.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pickedFilesFromTwoFoldersReachTheSelectionList() throws Exception {
        storage("Music/a.mp3").createNewFile();
        storage("Music/b.mp3").createNewFile();
        storage("Download/c.mp3").createNewFile();
        // notes.txt is not an .mp3, which is why three rows are expected rather than four.
        storage("Download/notes.txt").createNewFile();
        MainActivity main = MainActivityTest.start();
        Intent request = addRequest(main);

        AudioPickActivity picker = open(request, 3);
        row(picker, "a.mp3").performClick();
        row(picker, "b.mp3").performClick();
        // The second tap on b.mp3 unticks it, leaving a and c picked.
        row(picker, "b.mp3").performClick();
        row(picker, "c.mp3").performClick();
        assertFalse(row(picker, "b.mp3").isChecked());
        // The limit of 50 comes from the extras on the Add request.
        assertEquals("2/50", picker.getTitle().toString());
        picker.findViewById(R.id.btn_done).performClick();
        assertTrue(picker.isFinishing());

        ShadowActivity shadow = shadowOf(picker);
        // Hands the picker's result code and Intent to MainActivity as if the picker had returned.
        // Idling the main looper then runs any queued UI work.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView selection = (RecyclerView) main.findViewById(R.id.recylerView);
        // The rows keep pick order, so a comes before c.
        assertEquals("a.mp3 c.mp3 ", MainActivityTest.shown(selection));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mergeFiles).getVisibility());
    }

    @Test
    public void pickPastMaxNumberIsRefused() throws Exception {
        storage("Music/a.mp3").createNewFile();
        storage("Music/b.mp3").createNewFile();
        // Replacing the "MaxNumber" extra sets the limit to 1 for this run.
        AudioPickActivity picker = open(addRequest(MainActivityTest.start()).putExtra("MaxNumber", 1), 2);
        row(picker, "a.mp3").performClick();
        row(picker, "b.mp3").performClick();
        assertFalse(row(picker, "b.mp3").isChecked());
        assertEquals("1/1", picker.getTitle().toString());
        assertEquals("You can pick at most 1 files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordStartsRecorderAndOkScansAgain() throws Exception {
        storage("Music/a.mp3").createNewFile();
        AudioPickActivity picker = open(addRequest(MainActivityTest.start()), 1);
        row(picker, "a.mp3").performClick();

        // The recorder only starts if the Add request set "IsNeedRecorder" to true; otherwise the
        // button would have no listener.
        picker.findViewById(R.id.btn_record).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.intent.getAction());

        // The new file exists before the result arrives, so the rescan lists it.
        storage("Recordings/new.mp3").createNewFile();
        shadowOf(picker).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent());
        waitForRows(picker, 2);
        // After the rescan, a.mp3 is a new AudioFile but is still ticked, because selection
        // matches by path.
        assertTrue(row(picker, "a.mp3").isChecked());
        assertFalse(row(picker, "new.mp3").isChecked());
    }
}
