/*
 * Covers the saved-files screen and the player it opens, under Robolectric. openSaved starts from
 * MainActivity's Saved button, so OutPutActivity gets the same Intent, then waits for the toast
 * that ends loading. The share and play Intents are captured rather than run. The exception is the
 * play Intent, which is used to build the real player activity.
 */
package org.raltavia.merger.thiya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.raltavia.merger.thiya.TestSupport.storage;
import static org.raltavia.merger.thiya.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OutPutActivityTest {

    /** Saved, as the main screen opens it; waits for the list to load. */
    static OutPutActivity openSaved() throws Exception {
        MainActivity main = MainActivityTest.start();
        main.findViewById(R.id.savedFiles).performClick();
        Intent saved = shadowOf(main).getNextStartedActivity();
        final OutPutActivity activity = Robolectric.buildActivity(OutPutActivity.class, saved).setup().get();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both outcomes shown here end in a toast, either the saved-folder message or "No
                // saved mp3!", so any toast means loading is done.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return activity;
    }

    @Test
    public void savedFilesAreListedAndShareWrapsTheFile() throws Exception {
        File saved = storage("MergedMp3/mix_fast.mp3");
        // An empty file is enough to be listed and shared.
        saved.createNewFile();
        OutPutActivity activity = openSaved();
        // The message names the folder and ends with a space.
        assertEquals("Mp3 Saved to SDcard : MergedMp3 ", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        assertEquals("mix_fast.mp3", ((TextView) MainActivityTest.row(list, 0, R.id.name)).getText().toString());

        MainActivityTest.row(list, 0, R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND Intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noSavedFilesGivesToast() throws Exception {
        // No file is created in MergedMp3 before this open.
        openSaved();
        assertEquals("No saved mp3!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playOpensPlayerThatPlaysAndPauses() throws Exception {
        File saved = storage("MergedMp3/mix_fast.mp3");
        saved.createNewFile();
        // Robolectric's player accepts only a data source with registered media info. This
        // registers a 3000 ms length and no preparation delay, so prepare() returns at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        OutPutActivity activity = openSaved();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recylerView);
        MainActivityTest.row(list, 0, R.id.imageView2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();

        // Builds the player from the exact Intent the play button started, so its extras are the
        // ones OutPutActivity sends.
        AndroidBuildingMusicPlayerActivity player = Robolectric.buildActivity(AndroidBuildingMusicPlayerActivity.class, play).setup().get();
        assertEquals("mix_fast.mp3", ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
        // The player is given the file's absolute path.
        assertEquals(DataSource.toDataSource(saved.getAbsolutePath()), shadowOf(player.mp).getDataSource());
        // Playback begins in onCreate, with no tap needed.
        assertTrue(player.mp.isPlaying());

        // Read as a TextView, which Button extends.
        TextView control = (TextView) player.findViewById(R.id.btnPlay);
        control.performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals(player.getString(R.string.play), control.getText().toString());
        control.performClick();
        assertTrue(player.mp.isPlaying());
        assertEquals(player.getString(R.string.pause), control.getText().toString());
    }
}
