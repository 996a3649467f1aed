/*
 * Scans external storage on a background thread and groups the results by parent folder for the
 * picker. doInBackground turns each entry from MainActivity.getPlayList into an AudioFile, and
 * onPostExecute hands the folder list to the callback on the UI thread.
 */
package org.raltavia.merger.thiya.filter;

import android.os.AsyncTask;
import android.os.Environment;

import org.raltavia.merger.thiya.AudioPojo;
import org.raltavia.merger.thiya.MainActivity;
import org.raltavia.merger.thiya.filter.callback.FilterResultCallback;
import org.raltavia.merger.thiya.filter.entity.AudioFile;
import org.raltavia.merger.thiya.filter.entity.Directory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans external storage for .mp3 files off the UI thread and reports one Directory for each folder
 * that holds any.
 */
public class AudioLoader extends AsyncTask<Void, Void, List<Directory<AudioFile>>> {

    private FilterResultCallback<AudioFile> callback;

    public AudioLoader(FilterResultCallback<AudioFile> callback) {
        this.callback = callback;
    }

    @Override
    protected List<Directory<AudioFile>> doInBackground(Void... voids) {
        List<Directory<AudioFile>> directories = new ArrayList<>();
        ArrayList<AudioPojo> found = MainActivity.getPlayList(Environment.getExternalStorageDirectory().getPath());
        // A null scan result still reaches the callback, as an empty list, so the picker simply
        // shows no rows.
        if (found == null) {
            return directories;
        }
        for (AudioPojo aPojo : found) {
            String folder = new File(aPojo.getaPath()).getParent();
            Directory<AudioFile> directory = null;
            // This is a linear search over the folders found so far. Folders keep the order in
            // which their first file appeared: for example, Music/a, Download/c, Music/b give
            // Music [a, b] followed by Download [c].
            for (Directory<AudioFile> d : directories) {
                if (d.getPath().equals(folder)) {
                    directory = d;
                }
            }
            if (directory == null) {
                directory = new Directory<>(folder);
                directories.add(directory);
            }
            AudioFile file = new AudioFile();
            file.setName(aPojo.getaName());
            file.setPath(aPojo.getaPath());
            directory.getFiles().add(file);
        }
        return directories;
    }

    @Override
    protected void onPostExecute(List<Directory<AudioFile>> directories) {
        // Runs on the UI thread, so the callback may update views directly.
        callback.onResult(directories);
    }
}
