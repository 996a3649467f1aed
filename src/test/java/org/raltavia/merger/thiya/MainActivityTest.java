/*
 * Drives MainActivity under Robolectric: picking, merging and the selection list. pick skips the
 * picker screen and hands back a result in the same shape AudioPickActivity returns. merge clicks
 * through the name dialog, waits for the output screen and measures the result with ffprobe, so
 * the merge test needs ffmpeg and ffprobe on the PATH. shown and row read the selection list's
 * laid-out rows.
 */
package org.raltavia.merger.thiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.raltavia.merger.thiya.TestSupport.mp3;
import static org.raltavia.merger.thiya.TestSupport.storage;
import static org.raltavia.merger.thiya.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.raltavia.merger.thiya.filter.entity.AudioFile;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start() {
        // Granting before creation means MainActivity finds the permission already held. The first
        // test leaves this step out and sees the permission request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Add, then the picker's result handed back as the picker returns it. */
    static void pick(MainActivity activity, File... files) {
        Intent request = AudioPickActivityTest.addRequest(activity);
        ArrayList<AudioFile> picked = new ArrayList<>();
        for (File file : files) {
            AudioFile audio = new AudioFile();
            audio.setName(file.getName());
            // Only name and path travel, just as AudioFile's parcel holds them. The selection-row
            // test shows the files need not exist on disk to be listed.
            audio.setPath(file.getPath());
            picked.add(audio);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickAudio", picked));
        // Runs queued main-thread work before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of the row shown at index. */
    static View row(RecyclerView list, int index, int id) {
        // The id is looked up inside that one row, so the same id in other rows is never matched.
        return list.getChildAt(index).findViewById(id);
    }

    static String shown(RecyclerView list) {
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each name is followed by one space, so a and b give "a.mp3 b.mp3 " and an empty list
            // gives "".
            names += ((TextView) row(list, i, R.id.name)).getText() + " ";
        }
        return names;
    }

    @Test
    public void startShowsMainScreenAndDeniedPermissionGivesToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addVideos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.savedFiles).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mergeFiles).getVisibility());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Delivers a denial through the permission callback with request code 112; the toast shows
        // that MainActivity reports it.
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write"));
    }

    /** Merge under name, waits for the output screen and returns the merged file's length in seconds. */
    static double merge(final MainActivity activity, String name) throws Exception {
        activity.findViewById(R.id.mergeFiles).performClick();
        // The merge button opens a dialog, and the latest dialog shown is taken as the name
        // prompt.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((EditText) dlg.findViewById(R.id.editText1)).setText(name);
        dlg.findViewById(R.id.create).performClick();

        final Intent[] opened = new Intent[1];
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The merge runs off the UI thread, so the start of the output screen is taken as
                // the sign that it has finished.
                opened[0] = shadowOf(activity).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(OutPutActivity.class.getName(), opened[0].getComponent().getClassName());
        // The output is the typed name with "_fast.mp3" added, inside MergedMp3.
        assertTrue(storage("MergedMp3/" + name + "_fast.mp3").exists());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                storage("MergedMp3/" + name + "_fast.mp3").getPath()).start();
        // ffprobe prints the duration in seconds as a single token, so the first token is the
        // length.
        return Double.parseDouble(new java.util.Scanner(probe.getInputStream()).next());
    }

    @Test
    public void mergeJoinsPickedFilesAndOpensSavedFilesEachTime() throws Exception {
        final MainActivity activity = start();
        // The files last 1 and 2 seconds, so a correct join lasts about 3 seconds; the 0.3 margin
        // allows a small difference in the mp3 length.
        pick(activity, mp3("Music/one.mp3", 1), mp3("Music/two.mp3", 2));
        assertEquals("Gallery Media selected: 2", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mergeFiles).getVisibility());

        assertEquals(3.0, merge(activity, "mix"), 0.3);
        // The intermediate .ts file is still present in TemFilesEasy after the merge.
        assertTrue(storage("TemFilesEasy/intermediate1.ts").exists());
        // The progress view holds some text once the merge is done.
        assertFalse(((TextView) activity.findViewById(R.id.progress)).getText().toString().isEmpty());

        // A second merge in the same screen runs the whole chain again.
        assertEquals(3.0, merge(activity, "again"), 0.3);
    }

    @Test
    public void mergeRefusesEmptySelectionEmptyNameAndExistingName() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.mergeFiles).performClick();
        assertEquals("Atleast select 2 mp3!", ShadowToast.getTextOfLatestToast());

        pick(activity, storage("Music/a.mp3"), storage("Music/b.mp3"));
        // Pre-creating taken_fast.mp3 makes the name "taken" collide with an existing output.
        storage("MergedMp3/taken_fast.mp3").createNewFile();
        activity.findViewById(R.id.mergeFiles).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dlg.findViewById(R.id.editText1);

        // A name made only of spaces counts as empty.
        name.setText("  ");
        dlg.findViewById(R.id.create).performClick();
        assertEquals(activity.getString(R.string.filename_empty), ShadowToast.getTextOfLatestToast());

        name.setText("taken");
        dlg.findViewById(R.id.create).performClick();
        assertEquals(activity.getString(R.string.file_exit), ShadowToast.getTextOfLatestToast());
        // A refused name keeps the dialog open for another try, and imageView1 closes it without
        // merging.
        assertTrue(dlg.isShowing());

        dlg.findViewById(R.id.imageView1).performClick();
        assertFalse(dlg.isShowing());
    }

    @Test
    public void selectionRowPlaysItsFileAndRemoveKeepsRowsInStep() {
        MainActivity activity = start();
        File a = storage("Music/a.mp3");
        pick(activity, a, storage("Music/b.mp3"), storage("Music/c.mp3"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);

        // imageView2 in a row plays that row's file through a generic audio view Intent.
        row(list, 0, R.id.imageView2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(Uri.fromFile(a), play.getData());

        row(list, 0, R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b.mp3 c.mp3 ", shown(list));
        // After the first removal, index 1 shows c.mp3, so this tap must remove c rather than b.
        // This proves the row acts on the file it shows now, not the one it was first bound to.
        row(list, 1, R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, MainActivity.selectedideos.size());
        assertEquals("b.mp3", MainActivity.selectedideos.get(0).getName());
        assertEquals("b.mp3 ", shown(list));
    }
}
