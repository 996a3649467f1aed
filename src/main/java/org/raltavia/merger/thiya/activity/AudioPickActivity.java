/*
 * Lets the user tick .mp3 files found by a background scan and returns them to the caller.
 * mSelectedList is shared by reference with AudioPickAdapter: the adapter reads it to draw ticks
 * and enforce the limit, while the listener here is the only code that adds or removes entries.
 * loadData fills the rows on create and again after a successful recording. Because entries
 * compare by path, ticks survive the rescan.
 */
package org.raltavia.merger.thiya.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.raltavia.merger.thiya.R;
import org.raltavia.merger.thiya.adapter.AudioPickAdapter;
import org.raltavia.merger.thiya.adapter.OnSelectStateListener;
import org.raltavia.merger.thiya.filter.AudioLoader;
import org.raltavia.merger.thiya.filter.callback.FilterResultCallback;
import org.raltavia.merger.thiya.filter.entity.AudioFile;
import org.raltavia.merger.thiya.filter.entity.Directory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .mp3 files on storage to pick from. Done returns the picked files as ResultPickAudio;
 * back returns nothing.
 */
public class AudioPickActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that only the recorder's answer triggers a rescan.
     */
    public static final int REQUEST_CODE_TAKE_AUDIO = 769;

    int mMaxNumber;
    ArrayList<AudioFile> mSelectedList = new ArrayList<>();
    AudioPickAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_pick);

        // Callers that send no "MaxNumber" get a limit of 9.
        mMaxNumber = getIntent().getIntExtra("MaxNumber", 9);
        Button record = (Button) findViewById(R.id.btn_record);
        Button done = (Button) findViewById(R.id.btn_done);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_audio_pick);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new AudioPickAdapter(this, mSelectedList, mMaxNumber, new OnSelectStateListener<AudioFile>() {
            @Override
            public void OnSelectStateChanged(boolean state, AudioFile data) {
                // The adapter has already refused adds past the limit, so this add never takes the
                // list beyond mMaxNumber.
                if (state) {
                    mSelectedList.add(data);
                } else {
                    mSelectedList.remove(data);
                }
                showCount();
            }
        });
        recyclerView.setAdapter(mAdapter);
        showCount();

        // Unless "IsNeedRecorder" is true, the record button is hidden and gets no listener.
        if (getIntent().getBooleanExtra("IsNeedRecorder", false)) {
            record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_AUDIO);
                }
            });
        } else {
            record.setVisibility(View.GONE);
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Pressing back skips this, which leaves the activity's default RESULT_CANCELED
                // and no data.
                intent.putParcelableArrayListExtra("ResultPickAudio", mSelectedList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recording leaves the rows as they are; only RESULT_OK starts a new
        // scan.
        if (requestCode == REQUEST_CODE_TAKE_AUDIO && resultCode == RESULT_OK) {
            loadData();
        }
    }

    private void showCount() {
        // For example, two picks with a limit of 50 give the title "2/50".
        setTitle(mSelectedList.size() + "/" + mMaxNumber);
    }

    /**
     * The scan runs on the thread pool rather than AsyncTask's default serial executor. The
     * callback arrives on the UI thread, where it flattens the folders into one list, folder by
     * folder in scan order, and replaces the adapter's rows.
     */
    private void loadData() {
        new AudioLoader(new FilterResultCallback<AudioFile>() {
            @Override
            public void onResult(List<Directory<AudioFile>> directories) {
                List<AudioFile> files = new ArrayList<>();
                for (Directory<AudioFile> directory : directories) {
                    files.addAll(directory.getFiles());
                }
                mAdapter.refresh(files);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
